/*
 * Shows a multi-line text value. In edit mode it renders a textarea whose rows and cols come from
 * the options. In view mode the value goes in a span with the classes "view-value" and "textarea".
 * Because `createEditUI` is overridden, no units or autocomplete are added.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.Element;

public class TextareaElement extends TextElement {
	@Override
	public void createEditUI() {
		Element elt = (Element)this.elem("textarea", new Object() {
			String id = TextareaElement.this.property;
			Object rows = get(TextareaElement.this._options, "rows");
			Object cols = get(TextareaElement.this._options, "cols");
		});
		if (this._value != null) {
			// As a text node, the value is shown literally rather than parsed as HTML.
			elt.appendChild(document.createTextNode((String)this._value));
		}
		this.appendChild(elt);
	}
	
	@Override
	protected Element setValueContent(String val) {
		// Clears earlier content, so repeated renders do not stack spans.
		this.innerHTML = "";
		Element span = (Element)this.elem("span");
		span.appendClassName("view-value");
		span.appendClassName("textarea");
		this.appendChild(span);
		if (val != null) {
			span.appendChild(document.createTextNode(val));
		}
		return span;
	}
	
	@Override
	public String tagName() {
		return "textarea";
	}
}
