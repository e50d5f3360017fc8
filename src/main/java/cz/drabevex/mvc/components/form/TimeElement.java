/*
 * Implements a time-of-day field that uses the "%H:%M" pattern. A keyup handler tidies what the
 * user types. When the value is read, a short entry is completed to a full time and written back
 * to the input. Parsing prefixes a fixed date, so the combined date and time pattern can be used;
 * only the time part is taken from the input.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

public class TimeElement extends ViewElement {
	public static String pattern = "%H:%M";
	
	public static TimeElement prototype;
	
	private Function assistTime;
	
	// ----------------------- Methods ----------------------------------

	/**
	 * Retrieve current input element value
	 */
	@Override
	public String getElementValue() {
		// Returns null for an empty input; otherwise the completed string, which is also written
		// back so the field shows what was parsed.
		String timeStr = Javascript.dwr.util.getValue(this.property);
		
		if (timeStr == null || timeStr == "") return null;
		
		// Example: "9" becomes "9:" here and then "9:00" below.
		if (length(timeStr) <= 2 && timeStr.indexOf(":") == -1) {
			timeStr += ":";
			Javascript.dwr.util.setValue(this.property, timeStr);
		}
		if (timeStr.endsWith(":")) {
			timeStr += "00";
			Javascript.dwr.util.setValue(this.property, timeStr);
		}
		
		return timeStr;
	}

	@Override
	protected Object getChangedValue() {
		String elementValue = this.getElementValue();
		if (elementValue != null) {
			// The fixed date prefix only satisfies `DateElement.pattern`.
			return this.parseDate("12.12.1973 "+elementValue, DateElement.pattern+" "+pattern);
		} else return null;
	}

	@Override
	public String formattedValue() {
		this.debugPrint(this.property+": print"+this.printDate(this._value, TimeElement.pattern));
		return this.printDate(this._value, TimeElement.pattern);
	}

	/**
	 * Handle view focus event to make editable
	 * @param event Focus event
	 */
	@Override
	public void onFocus(Event event) {
		this.view.focusElement(this);
	}

	/**
	 * Assist time input <br/>
	 * <pre>
	 * 15  -> 15:
	 * 10. -> 10:
	 * </pre>
	 */
	private void assistTime() {
		String timeStr = Javascript.dwr.util.getValue(this.property);
		
		// '15' => '15:'
		String newTimeStr = timeStr;
		// Only exactly two characters without a colon gain one while typing, so "1" stays until
		// the field is read.
		if (length(timeStr) == 2 && timeStr.indexOf(":") == -1) {
			newTimeStr += ":";
		}
		// '16.' => '16:'
		if (newTimeStr.indexOf(".") != -1) {
			newTimeStr = newTimeStr.replace(".", ":");
		}
		// '20::' => '20:'
		if (newTimeStr.endsWith("::")) {
			// Drops one trailing colon, for example "20::" becomes "20:".
			newTimeStr = newTimeStr.substring(0,length(newTimeStr)-1);
		}
		
		// set new value
		if (newTimeStr != timeStr) {
			Javascript.dwr.util.setValue(this.property, newTimeStr);
		}
	}
	
	// ----------------------- Render methods ----------------------------------

	/**
	 * Show view state, value is formatted as text 
	 */
	@Override
	public void setViewValue() {
		if (this._value != null) {
			String dateStr = this.printDate(this._value, TimeElement.pattern);
			this.setValueContent(dateStr);
		} else this.setEmptyValue();
	}

	/**
	 * Set edit state with preferred string representation of current value 
	 */
	@Override
	public void setFormValue() {
		if (this._value != null) {
			String dateStr = this.printDate(this._value, TimeElement.pattern);
			Javascript.dwr.util.setValue(this.property, dateStr);
		} else Javascript.dwr.util.setValue(this.property, "");
	}

	/**
	 * Creates time edit form input 
	 */
	@Override
	public void createEditUI() {
		final String dateStr = this.printDate(this._value, TimeElement.pattern);
		Element elt = (Element)this.elem("input", new Object() {
			String type = "text";
			String id = TimeElement.this.property;
			String value = dateStr;
		});
		// A size of 4 fits "HH:MM".
		this.setAttr(elt, "size", 4);
		this.setAttr(elt, "title", null);
		this.appendChild(elt);
		// Assistance runs on keyup, after the typed character is already in the field.
		Event.observe(elt, "keyup", this.assistTime.bind(this));
	}

	@Override
	public String tagName() {
		return "time";
	}
}
