/*
 * A form field with no UI of its own. Clearing, creating controls, setting view and form values,
 * and flush all do nothing, and the changed value is always the stored value. Only the extra tag
 * attribute module is written in processAttributes.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;

public class BaseNestedViewElement<T, Opt extends FormFieldOptions> extends BaseFormField<T, Opt> {

	protected String module;

	public BaseNestedViewElement() {
		super();
	}

	public BaseNestedViewElement(WidgetOperation parent, Opt opts) {
		super(parent, opts);
	}

	// override element class
	@Override
	protected String elementClassName() {
		// An empty string replaces the base element class name.
		return "";
	}
	
	@Override
	protected void clearUI() {
	}

	@Override
	protected void createControls() {
	}

	@Override
	protected void setViewValue() {
	}

	@Override
	protected void setFormValue() {

	}

	@Override
	public void flush() {
	}
	
	@Override
	protected T getChangedValue() {
		// Nothing can be edited, so the stored value is what gets reported as changed.
		return this.value;
	}


	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
	}
}
