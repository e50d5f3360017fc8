/*
 * Edits a date and a time in two text inputs: the date input has the id property and the time
 * input has the id property+":time". getElementValue applies the same date expansion as
 * DateElement, fills in a missing half with the current date or time, pads a bare hour, and joins
 * the two with a space. getChangedValue parses the joined text with DateElement.pattern+"
 * "+TimeElement.pattern. The keyup helpers insert separators into each input, and the change
 * listeners, focus binding, and disable or enable act on both inputs, so either one counts as the
 * element.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

import java.util.Date;

public class DateTimeElement extends ViewElement
{
 	private Function assistDate, assistTime;
	
	public static Function onClickDate;

	public static DateTimeElement prototype;

    public String getElementValue()
	{
		String dateStr = (String) Javascript.dwr.util.getValue(property);
		String timeStr = (String) Javascript.dwr.util.getValue(property+":time");
		
		// Entering only a time fills the date with today's date in DateElement.pattern, and the
		// next step does the same for a missing time with the current time.
		if ((dateStr == null || dateStr == "") && timeStr !=null && timeStr !="") {
			dateStr = printDate(new Date(), DateElement.pattern);
		}
		
		if ((timeStr == null || timeStr == "") && dateStr !=null && dateStr !="") {
			timeStr = printDate(new Date(), TimeElement.pattern);
		}
		
		// One or two characters with no colon are treated as an hour, so "9" becomes "9:", and the
		// next step turns it into "9:00".
		if (timeStr !=null && timeStr != "" && length(timeStr)<=2 && timeStr.indexOf(":")==-1) {
			timeStr += ":";
			Javascript.dwr.util.setValue(property+":time", timeStr);
		}
		
		// A time ending in a colon gets "00" minutes, for example "14:" becomes "14:00", and is
		// written back into the time input.
		if (timeStr.endsWith(":")) {
			timeStr +="00";
			Javascript.dwr.util.setValue(property+":time", timeStr);
		}
		
		// The date expansion matches DateElement: 24121999 becomes 24.12.1999, and 241205 becomes
		// 24.12.2005.
		if (dateStr != null && dateStr != "" && length(dateStr)==8 && dateStr.indexOf(".")==-1) {
			dateStr = (dateStr.substring(0,2)+"."+dateStr.substring(2,4)+"."+dateStr.substring(4));
			Javascript.dwr.util.setValue(property, dateStr);
		} else if (dateStr != null && dateStr != "" && length(dateStr)==6 && dateStr.indexOf(".")==-1) {
			String year = dateStr.substring(4);
			if (parseInt(year)<70) year = "20"+year;
			else year = "19"+year;
			dateStr = (dateStr.substring(0,2)+"."+dateStr.substring(2,4)+"."+year);
			Javascript.dwr.util.setValue(property, dateStr);
		}
		
		if (dateStr != null && dateStr != "" && length(dateStr)<=5 && !dateStr.endsWith(".")) {
			dateStr = dateStr+".";
		}		

		if (dateStr != null && dateStr != "" && length(dateStr)<=6 && dateStr.endsWith(".")) {
			dateStr = dateStr+__("new Date().getFullYear()");
			Javascript.dwr.util.setValue(property, dateStr);
		}

		// The result is produced only when both halves exist, for example "24.12.1999 14:00";
		// otherwise it is null.
		if (dateStr != null && dateStr != "" && timeStr !=null && timeStr != "") {
			return dateStr+" "+timeStr;
 		} else {
			return null;
		} 
	}
		
	protected Object getChangedValue() { return parseDate(getElementValue(), DateElement.pattern+" "+TimeElement.pattern); }
	
	public String formattedValue() { return printDate(_value, DateElement.pattern+" "+TimeElement.pattern); }

	private void assistDate() {
		String dateStr = (String) Javascript.dwr.util.getValue(property);
		String newDateStr = dateStr;
		if (length(dateStr)==2 && dateStr.indexOf(".")==-1) {
			newDateStr = newDateStr+".";
		} else if (length(dateStr)==5 && dateStr.substring(dateStr.indexOf(".")+1).indexOf(".")==-1) {
			newDateStr = newDateStr+".";
		}

		if (newDateStr.endsWith("..")) {
			newDateStr = newDateStr.substring(0, length(newDateStr)-1);
		}

		if (newDateStr != dateStr) {
			Javascript.dwr.util.setValue(property, newDateStr);
		}
	}

	/**
	 * Bound to keyup on the time input; it adds a colon after two digits and turns a typed dot
	 * into a colon.
	 */
	private void assistTime() {
		String timeStr = (String) Javascript.dwr.util.getValue(property+":time");
		String newTimeStr = timeStr;
		if (length(timeStr)==2 && timeStr.indexOf(":")==-1) {
			newTimeStr = newTimeStr+":";
		}

		if (newTimeStr.indexOf(".")!=-1) {
			newTimeStr = newTimeStr.replace(".", ":");
		}

		// Collapses a doubled colon, such as an inserted one followed by one the user typed.
		if (newTimeStr.endsWith("::")) {
			newTimeStr = newTimeStr.substring(0, length(newTimeStr)-1);
		}

		if (newTimeStr != timeStr) {
			Javascript.dwr.util.setValue(property+":time", newTimeStr);
		}
	}

	public void setViewValue() {
		if (_value != null) {
			String datetimeStr = printDate(_value, DateElement.pattern+" "+TimeElement.pattern);
			setValueContent(datetimeStr);
		} else setEmptyValue();
	}

	/**
	 * Splits the single stored value across the two inputs, formatting each with its own pattern.
	 */
	public void setFormValue() {
		if (_value != null) {
			String dateStr = printDate(_value, DateElement.pattern);
			String timeStr = printDate(_value, TimeElement.pattern);
			Javascript.dwr.util.setValue(property, dateStr);
			Javascript.dwr.util.setValue(property+":time", timeStr);
		} else {
			Javascript.dwr.util.setValue(property, "");
			Javascript.dwr.util.setValue(property+":time", "");
		}
	}

	public void createEditUI() {
		final String dateStr = printDate((String) _value, DateElement.pattern);
		Element dateElt = (Element) elem("input", new Object()
		{
			String type = "text", id = property, value = dateStr;
		});
		setAttr(dateElt, "size", 9);
		setAttr(dateElt, "title", null);
		appendChild(dateElt);
		dateElt.observe("keyup", assistDate.bind(this));

		Element imgElt = (Element) elem("img", new Object()
		{
			String src = view.icon("/images/ico12x12/date.gif"), alt = "Výběr datumu";
		});
		imgElt.appendClassName("popup-datetime");
		imgElt.appendClassName("cursor-pointer");
		appendChild(imgElt);

		// A non-breaking space keeps the time input on the same line as the calendar icon.
		appendChild(document.createTextNode("\u00A0"));
		final String timeStr = printDate((String) _value, TimeElement.pattern);
		Element timeElt = (Element) elem("input", new Object()
		{
			String type = "text", id = property+":time", value = timeStr;
		});
		setAttr(timeElt, "size", 4);
		setAttr(timeElt, "title", null);
		appendChild(timeElt);
		timeElt.observe("keyup", assistTime.bind(this));
	}
   	
	public static boolean onClickDate(final Event evt) {
		// The calendar gets the combined pattern plus a showsTime option, so that it covers the
		// time as well.
		showCalendar(evt.element(), DateElement.pattern+" "+TimeElement.pattern, new Object() {String showsTime="24";});
		evt.stop(); 
		return false;
	}

	public void addChangeListener(final Function f)	{
		Element view = $(property);
		if (view != null) {
			// IE is given blur instead of change; both inputs get the listener, so an edit to
			// either half triggers f.
			if (IsIE()) view.observe("blur", f); else view.observe("change", f);
		}
		Element timeView = $(property+":time");
		if (timeView != null) {
			if (IsIE()) timeView.observe("blur", f); else timeView.observe("change", f);
		}
	}
	
	protected void doDisableView() {
		Element view = $(property);
		if (view != null) {
			view.disable();
			// Only the date input has an icon next to it, so only that input hides or shows an
			// image.
			Element imgElt = view.next("IMG");
			if (imgElt != null) imgElt.hide();
		}
		Element timeView = $(property+":time");
		if (timeView != null)  timeView.disable();
		processCallbacks();
	}

	protected void doEnableView() {
		Element view = $(property);
		if (view != null) {
			view.enable();
			Element imgElt = view.next("IMG");
			if (imgElt != null) imgElt.show();
		}
		Element timeView = $(property+":time");
		if (timeView != null)  timeView.enable();
		processCallbacks();
	} 

	public void bindOnFocusListener() {
		Element view = $(property);
		if (view !=null) {
			// Both inputs report focus through onFocus, so focusing either half marks this element
			// as focused in the view.
			view.observe("focus", onFocus.bindAsEventListener(this));
		}
		Element timeView = $(property+":time");
		if (timeView != null) {
			timeView.observe("focus", onFocus.bindAsEventListener(this));
		}
	}
	
	public void onFocus(Event event) {
    	view.focusElement(this);
    }

	public String tagName() { return "datetime"; }
	
}
