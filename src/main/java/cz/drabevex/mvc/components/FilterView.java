/*
 * Renders the filter page's form fields into its parent's element rather than into one of its own,
 * and forwards property reads and writes to its page.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.options.FormViewOptions;
import cz.drabevex.mvc.js.lib.Underscore;

public class FilterView extends BaseStructuralFormView<FormViewOptions> implements FormViewOperation<Object, BeanPageOperation> {

	public FilterView() {}

	public FilterView(ComponentOperation parent, FormViewOptions opts) {
		super(parent, opts);
	}

	@Override
	protected void validate() {
		// Requires page to be neither undefined nor null; otherwise it throws AssertionError.
		if (!(!Underscore.__.isUndefined(this.page) && !Underscore.__.isNull(this.page))) {
			throw new AssertionError();
		}
	}

	@Override
	protected void createElement() {
		// Shares the parent's element, so the fields appear inside the filter page's div.
		element = parent.getElement();
	}

	@Override
	protected void doActivate() {}

	@Override
	protected void doSuspend() {}

	@Override
	public void flush() {
		Javascript.$A(views).each(flushFields.bind(this));
	}

	@Override
	public void setProperty(String property, Object val) {
		page.setProperty(property, val);
	}

	@Override
	public void setPropertyValue(String property, Object val) {
		page.setPropertyValue(property, val);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getProperty(String property) {
		return (T) ((BeanPageOperation) page).getProperty(property);
	}
	
	@Override
	protected String createComponentId(TagContext ctx, TagInfo tag) {
		// The id falls back from the id attribute to the module attribute, then to filter-view.
		return tag.attributeValue("id", tag.attributeValue("module", tagName()));
	}

	@Override
	public String tagName() {
		return "filter-view";
	}

}
