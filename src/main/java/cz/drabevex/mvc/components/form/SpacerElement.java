/*
 * Form widget that renders only an empty div with id "v-" plus the widget id and class
 * "form-spacer", used by the "form-spacer" tag. It holds no value, and the spacing comes from CSS
 * on that class.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.BaseFormWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Simple spacer in the form that uses only layout css.
 */
@PageComponent
public class SpacerElement extends BaseFormWidget<FormFieldOptions> {

	public SpacerElement() {
	}

	public SpacerElement(WidgetOperation parent, FormFieldOptions opts) {
		super(parent, opts);
	}

	@Override
	protected void createElement() {
		element = ComponentUtils.newNode("div", "v-" + id, "form-spacer");
	}

	@Override
	public String tagName() {
		return "form-spacer";
	}
}
