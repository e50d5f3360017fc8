/*
 * A time input. On every keyup, assistTime tidies the typed text: it adds a colon, turns a dot
 * into a colon and cuts a double colon. getElementValue completes the text to hh:mm when the value
 * is read, and writes it back to the field. getChangedValue parses it together with a fixed date,
 * so only the time part matters. Display and editing use pattern.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

/**
 * Komponenta pro zobrazeni a editaci casu. Kdyz uzivatel zapise hodnotu ve tvaru nejvyse dvouciferneho
 * cisla, cas se automaticky doplni do tvaru hh:mm - tedy doda se mu znak ":" a minuty.
 */
public class TimeElement extends ViewElement {
	/**
	 * Shared by formatting and parsing, so changing it changes both directions.
	 */
	public static String pattern = "%H:%M";

	/**
	 * Callback pro pomocne zpracovani zapisu casu.
	 */
	private Function assistTime;

	public static TimeElement prototype;
	
	/**
	 * Zajisti doplneni nebo upraveni hodnoty (hh:mm).
	 */
	@Override
	public String getElementValue() {
		String timeStr = Javascript.dwr.util.getValue(property);
		if ((timeStr != null) && (timeStr != "")) {
			// For example, "9" becomes "9:" and then "9:00", and "14:" becomes "14:00"; each
			// change is written back to the field.
			if ((length(timeStr) <= 2) && (timeStr.indexOf(":") == -1)) {
				timeStr += ":";
				Javascript.dwr.util.setValue(property, timeStr);
			}
			if (timeStr.endsWith(":")) {
				timeStr += "00";
				Javascript.dwr.util.setValue(property, timeStr);
			}
			return timeStr;
		}
		// An empty field gives a null value.
		return null;
	}

	/**
	 * Vraci upravenou hodnotu vlozenou uzivatelem.
	 */
	@Override
	protected Object getChangedValue() {
		String elementValue = getElementValue();
		if (elementValue != null) {
			// The fixed date prefix lets the combined date and time pattern parse the text; only
			// the time part of the result is meant.
			return parseDate("12.12.1973" + " " + elementValue, DateElement.pattern + " " + TimeElement.pattern);
		}
		return null;
	}

	/**
	 * Vrati formatovanou hodnotu.
	 */
	@Override
	public String formattedValue() {
		debugPrint(this.property + ": print"
				+ printDate(this._value, TimeElement.pattern));
		return printDate(_value, TimeElement.pattern);
	}

	/**
	 * Handler pro udalost zamereni komponenty.
	 */
	@Override
	public void onFocus(Event event) {
		view.focusElement(this);
	}
	
	/**
	 * Pomocna funkce - zpracovani zapisu casu.
	 */
	private void assistTime() {
		String timeStr = Javascript.dwr.util.getValue(property);
		String newTimeStr = timeStr;
		// Only exactly two characters get a colon, for example "08" becomes "08:". A single "8" is
		// left alone until getElementValue completes it.
		if ((length(timeStr) == 2) && (timeStr.indexOf(":") == -1)) {
			newTimeStr += ":";
		}
		// For example, "8.30" becomes "8:30".
		if (newTimeStr.indexOf(".") != -1) {
			newTimeStr = newTimeStr.replace(".",":");
		}
		// Typing ":" after the added colon gives "08::", which is cut back to "08:".
		if (newTimeStr.endsWith("::")) {
			newTimeStr = newTimeStr.substring(0, length(newTimeStr) - 1);
		}
		// The field is written only when some step changed the text.
		if (newTimeStr != timeStr) {
			Javascript.dwr.util.setValue(property, newTimeStr);
		}
	}

	/**
	 * Nastavi hodnotu komponenty (Cas ve spravnem formatu definovanem v konstante pattern).
	 */
	@Override
	public void setViewValue() {
		if (_value != null) {
			String dateStr = printDate((String) _value, TimeElement.pattern);
			setValueContent(dateStr);
		} else {
			setEmptyValue();
		}
	}

	/**
	 * Nastavi do komponenty viewu hodnotu komponenty.
	 */
	@Override
	public void setFormValue() {
		if (_value != null) {
			String dateStr = printDate((String) _value, TimeElement.pattern);
			Javascript.dwr.util.setValue(property, dateStr);
		} else {
			Javascript.dwr.util.setValue(property, "");
		}
	}

	/**
	 * Vytvoreni HTML elementu pro zapis nebo korekci hodnoty. Element se da vlozit primo do stranky.
	 */
	@Override
	public void createEditUI() {
		final String dateStr = printDate((String) _value, TimeElement.pattern);
		Element elt = (Element) this.elem("input", new Object() {
			String type = "text";
			String id = property;
			String value = dateStr;
		});
		setAttr(elt, "size", 4);
		setAttr(elt, "title", null);
		appendChild(elt);
		// Bound to this, so after each key assistTime reads and tidies this component's field.
		Event.observe(elt,"keyup",assistTime.bind(this));
	}

	/**
	 * Vraci "time" - nazev elementu v predloze.
	 */
	@Override
	public String tagName() {
		return "time";
	}
}
