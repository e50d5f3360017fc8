/*
 * Date-and-time field: _value is a single date edited through two inputs, a date input whose id is
 * the property and a time input with id property + ":time". DateElement.pattern and
 * TimeElement.pattern, joined by a space, are used for printing, parsing and the calendar popup.
 * getElementValue normalizes both inputs, writes fixes back, and returns "date time" or null,
 * which getChangedValue then parses. Listeners, enabling, disabling and focus handling all cover
 * both inputs.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

import java.util.Date;

public class DateTimeElement extends ViewElement {

	private Function assistDate, assistTime;
	
	public static Function onClickDate;
	
	public static DateTimeElement prototype;
	
	@Override
	public String getElementValue() {
		String dateStr = Javascript.dwr.util.getValue(this.property);
		String timeStr = Javascript.dwr.util.getValue(this.property + ":time");
		// If only one part is filled, the other defaults to now: a time without a date gets
		// today's date, and a date without a time gets the current time. These defaults are kept
		// locally and not written back to the inputs.
		if ((dateStr == null || dateStr == "") && (timeStr != null && timeStr != "")) {
			dateStr = printDate(new Date(), DateElement.pattern);
		} 
		if ((timeStr == null || timeStr == "") && (dateStr != null && dateStr != "")) {
			timeStr = printDate(new Date(), TimeElement.pattern);
		}
		// A bare hour such as "9" or "14" becomes "9:" here and then "9:00" in the next step, both
		// written back; a typed trailing colon such as "14:" also gets "00".
		if (timeStr != null && timeStr != "" && timeStr.length() <= 2 && timeStr.indexOf(":") == -1) {
			timeStr += ":";
			Javascript.dwr.util.setValue(this.property + ":time", timeStr);
		}
		if (timeStr != null && timeStr.endsWith(":")) {
			timeStr += "00";
			Javascript.dwr.util.setValue(this.property + ":time", timeStr);
		}
		// The date part is expanded the same way as in DateElement.getElementValue: eight digits
		// gain dots, six digits get a year prefix of 20 below 70 and 19 otherwise, and a short
		// day-month gets the current year.
		if (dateStr != null && dateStr != "" && dateStr.length() == 8 && dateStr.indexOf(".") == -1) {
			dateStr = dateStr.substring(0, 2) + "." + dateStr.substring(2, 4) + "." + dateStr.substring(4);
			Javascript.dwr.util.setValue(this.property, dateStr);
		} else if (dateStr != null && dateStr != "" && dateStr.length() == 6 && dateStr.indexOf(".") == -1) {
			String year = dateStr.substring(4);
			if (parseInt(year) < 70) {
				year = "20" + year;
			} else {
				year = "19" + year;
			}
			dateStr = dateStr.substring(0, 2) + "." + dateStr.substring(2, 4) + "." + year;
			Javascript.dwr.util.setValue(this.property, dateStr);
		} 
		if (dateStr != null && dateStr != "" && dateStr.length() <= 5 && !dateStr.endsWith(".")) {
			dateStr += ".";
		} 
		if (dateStr != null && dateStr != "" && dateStr.length() <= 6 && dateStr.endsWith(".")) {
			dateStr += __("new Date().getFullYear()");
			Javascript.dwr.util.setValue(this.property, dateStr);
		}
		// Null only when both parts are missing; because of the defaults above, that happens only
		// when both inputs started empty.
		if (dateStr != null && dateStr != "" && timeStr != null && timeStr != "") return dateStr + " " + timeStr;
		else return null;
	}
	
	protected Object getChangedValue() {
		return parseDate(getElementValue(), DateElement.pattern + " " + TimeElement.pattern);
	}
	
	public String formattedValue() {
		return printDate(_value, DateElement.pattern + " " + TimeElement.pattern);
	}

	private void assistDate() {
		String dateStr = Javascript.dwr.util.getValue(this.property);
		String newDateStr = dateStr;
		if (dateStr.length() == 2 && dateStr.indexOf(".") == -1) {
			newDateStr += ".";
		} else if (dateStr.length() == 5 && dateStr.substring(dateStr.indexOf(".") + 1).indexOf(".") == -1) {
			newDateStr += ".";
		}
		if (newDateStr.endsWith("..")) newDateStr = newDateStr.substring(0, newDateStr.length() - 1); 
		if (newDateStr != dateStr) {
			Javascript.dwr.util.setValue(this.property, newDateStr);
		}
	}
	
	private void assistTime() {
		String timeStr = Javascript.dwr.util.getValue(this.property + ":time");
		String newTimeStr = timeStr;
		// Two digits without a colon get one appended, a dot typed as a separator becomes a colon,
		// and a doubled trailing colon is collapsed, so typing "12" and then ":" leaves "12:". The
		// input is written only when the text changed.
		if (timeStr.length() == 2 && timeStr.indexOf(":") == -1) {
			newTimeStr += ":";
		}
		if (newTimeStr.indexOf(".") != -1) newTimeStr = newTimeStr.replace(".", ":");
		if (newTimeStr.endsWith("::")) newTimeStr = newTimeStr.substring(0, newTimeStr.length() - 1); 
		if (newTimeStr != timeStr) {
			Javascript.dwr.util.setValue(this.property + ":time", newTimeStr);
		}
	}
	
	@Override
	public void setViewValue() {
		if (_value != null) {
			String datetimeStr = printDate(_value, DateElement.pattern + " " + TimeElement.pattern);
			setValueContent(datetimeStr);
		}
		else setEmptyValue();
	}

	public void setFormValue() {
		if (_value != null) {
			String dateStr = printDate(_value, DateElement.pattern);
			String timeStr = printDate(_value, TimeElement.pattern);
			Javascript.dwr.util.setValue(this.property, dateStr);
			Javascript.dwr.util.setValue(this.property + ":time", timeStr);
		} else {
			Javascript.dwr.util.setValue(this.property, "");
			Javascript.dwr.util.setValue(this.property + ":time", "");
		}
	}
	
	public void createEditUI() {
		final String dateStr, timeStr;
		dateStr = printDate(_value, DateElement.pattern);
		Element dateElt = (Element) elem("input", new Object() { String type = "text"; String id = DateTimeElement.this.property; String value = dateStr; });
		setAttr(dateElt, "size", 9);
		setAttr(dateElt, "title", null);
		appendChild(dateElt);
		dateElt.observe("keyup", assistDate.bind(this));
		Element imgElt =  (Element) elem("img", new Object() { String src = DateTimeElement.this.view.icon("/images/ico12x12/date.gif"); String alt = "Výběr datumu"; });
		imgElt.appendClassName("popup-datetime");
		imgElt.appendClassName("cursor-pointer");
		appendChild(imgElt);
		appendChild(document.createTextNode("\u00a0"));
		timeStr = printDate(_value, TimeElement.pattern);
		Element timeElt = (Element) elem("input", new Object() { String type = "text"; String id = DateTimeElement.this.property + ":time"; String value = timeStr; });
		setAttr(timeElt, "size", 4);
		setAttr(timeElt, "title", null);
		appendChild(timeElt);
		timeElt.observe("keyup", assistTime.bind(this));
	}

	public static boolean onClickDate(Event evt) {
		// showsTime "24" is passed to the calendar together with the combined pattern.
		showCalendar(evt.element(), DateElement.pattern + " " + TimeElement.pattern, new Object() { String showsTime = "24"; });
		evt.stop();
		return false;
	}
	
	@Override
	public void addChangeListener(Function f) {
		Element view = $(this.property);
		if (view != null) {
			// Under IE the listener goes on blur, elsewhere on change, for each input that exists.
			if (IsIE()) view.observe("blur", f);
			else view.observe("change", f);
		}
		Element timeView = $(this.property + ":time");
		if (timeView != null) {
			if (IsIE()) timeView.observe("blur", f);
			else timeView.observe("change", f);
		}
	}

	@Override
	protected void doDisableView() {
		Element view = $(this.property);
		if (view != null) {
			view.disable();
			// The calendar icon after the date input is hidden as well; the time input has no
			// icon.
			Element imgElt = view.next("IMG");
			if (imgElt != null) imgElt.hide();
		}
		Element timeView = $(this.property + ":time");
		if (timeView != null) {
			timeView.disable();
		}
		processCallbacks();
	}
	
	protected void doEnableView() {
		Element view = $(this.property);
		if (view != null) {
			view.enable();
			Element imgElt = view.next("IMG");
			if (imgElt != null) imgElt.show();
		}
		Element timeView = $(this.property + ":time");
		if (timeView != null) {
			timeView.enable();
		}
		processCallbacks();
	}
	
	@Override
	public void bindOnFocusListener() {
		Element view = $(this.property);
		// Focus on either input reports this element to the view, so both act as one field.
		if (view != null) view.observe("focus", onFocus.bindAsEventListener(this));
		Element timeView = $(this.property + ":time");
		if (timeView != null) timeView.observe("focus", onFocus.bindAsEventListener(this));
	}
	
	@Override
	public void onFocus(Event event) {
		view.focusElement(this);
	}
	
	@Override
	public String tagName() {
		return "datetime";
	}

}
