/*
 * Adds a mailto anchor with an envelope icon to a text input field. In edit mode the anchor sits
 * in an append wrapper around the input, and in read-only mode it is appended to the controls
 * element. The anchor's DOM id is the field id plus "_mail". setViewValue and setFormValue look it
 * up by that id, so it updates whenever the displayed value changes.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class EmailElement extends InputField<String, FormFieldOptions> {
	public EmailElement() {
		super();
	}
	
	public EmailElement(WidgetOperation parent, FormFieldOptions opts) {
		super(parent, opts);
	}
	
	@Override
	protected String safeValue(String val) {
		// Turns null into an empty string, so a missing address never reaches string concatenation
		// as null.
		return val != null ? val : "";
	}
	
	@Override
	protected boolean emptyValue() {
		// An empty string also counts as empty here, besides the superclass rule, and an empty
		// value hides the mail anchor.
		return super.emptyValue() || value == "";
	}
	
	@Override
	protected Element createInput(Element controls) {
		Element input = super.createInput(controls);

		// The caller gets back the wrapper holding both the input and the anchor, not the bare
		// input.
		Element appendDiv = ComponentUtils.newAppendDiv(input);
		Element emailView = createMailButton();
		appendDiv.appendChild(emailView);

		return appendDiv;	
	}

	private Element createMailButton() {
		// The "_mail" suffix must match the lookups in setViewValue and setFormValue.
		Element emailView = ComponentUtils.newNode("a", id + "_mail", "add-on");
		if (isReadWrite())
			emailView.appendClassName("btn");
		emailView.appendChild(ComponentUtils.newIcon("envelope"));
		updateMailAnchor(emailView);
		return emailView;
	}
	
	private void updateMailAnchor(Element emailView) {
		if (emptyValue())
			emailView.hide();
		else {
			emailView.href = "mailto:" + formattedValue();
			emailView.show();
		}
	}
	
	@Override
	protected Element doCreateControlsView(Element controls) {
		Element view = super.doCreateControlsView(controls);
		if (isReadOnly()) {
			controls.appendChild(createMailButton());
		}
		return view;
	}
	
	@Override
	protected void setViewValue() {
		super.setViewValue();
		// The anchor is found by DOM id, so createMailButton must already have put it into the
		// page.
		updateMailAnchor(Javascript.$(id + "_mail"));
	}
	
	@Override
	protected void setFormValue() {
		super.setFormValue();
		updateMailAnchor(Javascript.$(id + "_mail"));
	}
	
	@Override
	public String tagName() {
		return "email";
	}
}
