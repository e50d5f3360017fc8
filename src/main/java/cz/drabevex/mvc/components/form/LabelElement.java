/*
 * Read-only form widget that shows a single value in a div with id "v-" plus the widget id. If
 * property is valid, createViewUI writes the formatted value of that page property; otherwise it
 * writes the label. Content is written when the page fires "after:load". initOptions fills
 * property from id, and id from property, when one of them is missing.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseFormWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

/**
 * Label element - just show current value.
 */
@PageComponent
public class LabelElement extends BaseFormWidget<FormFieldOptions> {

	protected String property;

	// methods
	protected Function createViewUI;

	public LabelElement() {
	}

	public LabelElement(WidgetOperation parent, FormFieldOptions opts) {
		super(parent, opts);
		// set after load
		page.register("after:load", createViewUI.bind(this));
	}

	@Override
	protected void initOptions(FormFieldOptions opts) {
		super.initOptions(opts);
		// For example, options with only id "name" end with property "name"; if both are missing,
		// both stay missing.
		if (Underscore.__.isUndefined(opts.property) || Underscore.__.isNull(opts.property)) {
			opts.property = opts.id;
		}
		if (Underscore.__.isUndefined(opts.id) || Underscore.__.isNull(opts.id)) {
			opts.id = opts.property;
		}
	}

	@Override
	protected void createElement() {
		element = ComponentUtils.newNode("div", "v-" + id, elementClassName());
	}

	@Override
	protected void createViewUI() {
		if (Javascript.mvc.isValid(property)) {
			// The value is read from the page at load time and formatted by Options.formatValue.
			element.update(Options.formatValue(((BeanPageOperation) page).getProperty(property)));
		} else {
			element.update(label);
		}
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		// add property
		if (StringUtils.isNotEmpty(getNestedProperty(tag))) {
			TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "property");
		}
	}

	@Override
	public String tagName() {
		return "label";
	}
}
