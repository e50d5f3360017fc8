package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.FormPageProxy;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Element that controls another view, options defines correct values.
 */
@PageComponent
public class NestedViewElement<T, Opt extends FormFieldOptions> extends BaseNestedViewElement<T, Opt> {

	public NestedViewElement() {
	}

	public NestedViewElement(WidgetOperation parent, Opt opts) {
		super(parent, opts);
		// override adapter - remove nested property from page.
		page = new FormPageProxy((BeanPageOperation) page, property);
	}

	@Override
	public String tagName() {
		return "nested";
	}
}
