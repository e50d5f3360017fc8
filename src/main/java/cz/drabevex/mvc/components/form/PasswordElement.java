/*
 * Text element whose edit UI is a password input. The input uses the property as its id, is
 * prefilled with the current value, and gets the usual HTML options.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Element;

public class PasswordElement extends TextElement {
	public void createEditUI() {

		Element elt = (Element) elem("input", new Object() {
			String type = "password";
			String id = property;
		});

		setHtmlOptions(elt);

		elt.value = (String) _value;

		appendChild(elt);
	}

	public String tagName() {
		return "password";
	}
}
