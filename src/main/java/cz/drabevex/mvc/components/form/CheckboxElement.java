/*
 * Checkbox form element: in edit mode it builds a checkbox input whose checked state follows the
 * string form of _value, and in view mode it shows a true or false icon instead. Values are
 * handled as strings, so only "true" marks a checked box.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;


public class CheckboxElement extends ViewElement {

	private Element chbox = null;

	@Override
	public void createEditUI() {
		// The input's id is the bound property, and setFormValue, called at the end of this
		// method, relies on chbox having been assigned here.
		this.chbox = (Element) elem("input", new Object() { String type = "checkbox"; String id = CheckboxElement.this.property; String value = "true"; });
		this.chbox.appendClassName("align-middle");
		this.chbox.appendClassName("change-view");
		if (IsIE()) chbox.appendClassName("no-border");
		appendChild(this.chbox);
		setFormValue();
	}
	
	@Override
	public String getElementValue() {
		if (this.chbox != null) {
			// Before the edit UI exists there is no input, so the value reads as "false".
			return this.chbox.checked + "";
		} else {
			return "false";
		}
	}
	
	@Override
	public String getSimpleValue() {
		return "" + this._value;
	}

	@Override
	public void setFormValue() {
		this.chbox.checked = ("" + this._value) == "true";
	}
	
	public void setViewValue() {
		this.innerHTML = "";		
		String iconPath = ("" + this._value) == "true" ? "/images/ico12x12/check-true.gif" : "/images/ico12x12/check-false.gif";
		Element img = (Element) elem("img", new Object() { String src = CheckboxElement.this.view.icon(iconPath); });
		img.appendClassName("align-middle");
		appendChild(img);
	}
	
	protected boolean onValueChanged(Event event) {
		onChangeValue(null);
		return true;
	}
	
	@Override
	public void bindChangeListener() {
	}
	
	@Override
	public void addChangeListener(Function f) {
		if (this.chbox != null) this.chbox.observe("click", f);
	}
	
	@Override
	public String tagName() {
		return "checkbox";
	}

	@Override
	public boolean matchValue(String val2) {
		String val1 = getSimpleValue();
		// Two empty values (null or "") match each other; otherwise the strings must be equal, so
		// "true" against "" gives false.
		if ((val1 != null && val1 != "") || (val2 != null && val2 != "")) {
			if (val1 == val2) return true;
			else return false;
		}
		return true;
	}
	
}
