/*
 * Holds filter values for a grid page as nested bean properties in its data object, and submits
 * the grid's filter whenever a value is set through setProperty.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.options.SectionOptions;

public class FormFilterView extends BaseStructuralView<Object, GridPageOperation, SectionOptions> implements FormViewOperation<Object, GridPageOperation> {

	public FormFilterView() {}

	public FormFilterView(ComponentOperation par, SectionOptions opts) {
		super(par, opts);
	}

	/**
	 * Creates no element of its own.
	 */
	@Override
	protected void createElement() {}

	@Override
	public void setProperty(String property, Object val) {
		Javascript.setNestedBeanProperty(data, property, val);
		// Each setProperty submits the filter at once; setPropertyValue stores the value without
		// submitting.
		page.submitFilter();
	}

	@Override
	public void setPropertyValue(String property, Object val) {
		Javascript.setNestedBeanProperty(data, property, val);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getProperty(String property) {
		return (T) Javascript.getNestedBeanProperty(data, property);
	}
	
	@Override
	public void flush() {
		// Runs flushFields, bound to this view, for every child view.
		Javascript.$A(views).each(flushFields.bind(this));
	}

}
