/*
 * Date field: _value holds a date that is printed and parsed with the shared pattern. Edit mode
 * shows a text input whose id is the property, followed by a calendar icon. On keyup, assistDate
 * inserts dots as the user types, and getElementValue expands shorthand before getChangedValue
 * parses it. Disabling or enabling the view also hides or shows the icon, then runs
 * processCallbacks.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

public class DateElement extends ViewElement {

	/**
	 * Public and static so that DateTimeElement and onClickDate use the same date format as this
	 * class.
	 */
	public static String pattern = "%d.%m.%Y";
	
	private Function assistDate;
	
	public static Function onClickDate;
	
	public static DateElement prototype;
	
	@Override
	public String getElementValue() {
		String dateStr = Javascript.dwr.util.getValue(this.property);
		// Eight digits with no dots become dd.mm.yyyy. For six digits the last two are a year:
		// below 70 they get the prefix 20, otherwise 19, so 69 gives a year starting 20 and 70 one
		// starting 19. The normalized text is written back into the input.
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
		// Short day-month entries get the current year in two steps: "5.3" first gains a trailing
		// dot to become "5.3.", then the next check appends the year from the browser clock, which
		// is why the dot must come first.
		if (dateStr != null && dateStr != "" && dateStr.length() <= 5 && !dateStr.endsWith(".")) {
			dateStr += ".";
		} 
		if (dateStr != null && dateStr != "" && dateStr.length() <= 6 && dateStr.endsWith(".")) {
			dateStr += __("new Date().getFullYear()");
			Javascript.dwr.util.setValue(this.property, dateStr);
		}
		// Empty input yields null rather than an empty string.
		if (dateStr != null && dateStr != "") return dateStr;
		else return null;
	}

	protected Object getChangedValue() {
		return parseDate(getElementValue(), pattern);
	}
	
	public String formattedValue() {
		return printDate(_value, pattern);
	}

	private void assistDate() {
		String dateStr = Javascript.dwr.util.getValue(this.property);
		String newDateStr = dateStr;
		// A dot is appended after two characters without a dot, or at five characters when only
		// one dot exists. A doubled trailing dot from the user typing one is collapsed. The input
		// is rewritten only when the text changed.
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
	
	@Override
	public void setViewValue() {
		if (_value != null) {
			String dateStr = printDate(_value, pattern);
			setValueContent(dateStr);
		}
		else setEmptyValue();
	}

	@Override
	public void setFormValue() {
		if (_value != null) {
			String dateStr = printDate(_value, pattern);
			Javascript.dwr.util.setValue(this.property, dateStr);
		} else {
			Javascript.dwr.util.setValue(this.property, "");
		}
	}
	
	@Override
	public void createEditUI() {
		final String dateStr = printDate(_value, pattern);
		Element dateElt;
		dateElt = (Element) elem("input", new Object() { String type = "text"; String id = DateElement.this.property; String value = dateStr; });
		setAttr(dateElt, "size", 9);
		setAttr(dateElt, "title", null);
		appendChild(dateElt);
		dateElt.observe("keyup", assistDate.bind(this));
		Element imgElt =  (Element) elem("img", new Object() { String src = DateElement.this.view.icon("/images/ico12x12/date.gif"); String alt = "Výběr datumu"; });
		imgElt.appendClassName("popup-date");
		imgElt.appendClassName("cursor-pointer");
		appendChild(imgElt);
	}

	@Override
	protected void doDisableView() {
		final Element view = $(this.property);
		if (view != null) {
			view.disable();
			// The calendar icon is the IMG that follows the input, as createEditUI appends it.
			Element imgElt = view.next("IMG");
			if (imgElt != null) imgElt.hide();
		}
		processCallbacks();
	}
	
	protected void doEnableView() {
		final Element view = $(this.property);
		if (view != null) {
			view.enable();
			Element imgElt = view.next("IMG");
			if (imgElt != null) imgElt.show();
		}
		processCallbacks();
	}
	
	public static boolean onClickDate(Event evt) {
		// The event is stopped and false returned so the click goes no further.
		showCalendar(evt.element(), pattern);
		evt.stop();
		return false;
	}
	
	@Override
	public void onFocus(Event event) {
		view.focusElement(this);
	}
	
	@Override
	public String tagName() {
		return "date";
	}

}
