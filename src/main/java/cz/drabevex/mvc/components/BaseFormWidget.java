package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;

/**
 * A component of a form page (a field, a field group, a tab, a label).
 *
 * @param <Opt> options of the component
 */
public class BaseFormWidget<Opt extends ComponentOptions> extends BaseWidget<BeanPageOperation, Opt> {

	/** The server bean. */
	public BaseFormWidget() {
	}

	public BaseFormWidget(WidgetOperation parent, Opt opts) {
		super(parent, opts);
	}

	/** The inputs are built by edit() and view(), so their events are bound there. */
	@Override
	protected void doCreateDOM() {
		createElement();
		initElementData();
	}

	@Override
	protected void doEdit() {
		bindDOMEvents();
	}

	@Override
	protected void doView() {
		bindDOMEvents();
	}
}
