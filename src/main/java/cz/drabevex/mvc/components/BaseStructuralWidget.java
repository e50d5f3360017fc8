package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.StructuralWidgetOperation;
import cz.drabevex.mvc.js.api.ViewOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;

/**
 * A component made of views (a form of fields, a grid of columns, a bar of actions): the views
 * register with it, follow its edit and view mode, and it moves the focus among them.
 *
 * @param <PG> the page
 * @param <Opt> options of the component
 */
public class BaseStructuralWidget<PG extends PageOperation, Opt extends ComponentOptions> extends BaseWidget<PG, Opt>
		implements StructuralWidgetOperation<PG> {

	protected Array<ViewOperation> views;

	/** the first field among the views */
	protected ViewOperation firstField;

	/** the method of the same name, as a value */
	protected Function flushFields;

	/** the method of the same name, as a value */
	protected Function renderDrawn;

	/** The server bean. */
	public BaseStructuralWidget() {
	}

	public BaseStructuralWidget(ComponentOperation parent, Opt opts) {
		super(parent, opts);
		this.views = new Array<ViewOperation>();
	}

	@Override
	public void addViewElement(ViewOperation view) {
		this.views.push(view);
		if (!Javascript.mvc.isValid(this.firstField) && isField((FormFieldOperation<Object>) view)) {
			this.firstField = view;
		}
	}

	/** Each view drawn in the page follows the edit mode. */
	@Override
	protected void doEdit() {
		super.doEdit();
		if (Javascript.mvc.isValid(this.views)) {
			Javascript.$A(this.views).each(renderDrawn.bind(this, true));
		}
	}

	@Override
	protected void doView() {
		super.doView();
		if (Javascript.mvc.isValid(this.views)) {
			Javascript.$A(this.views).each(renderDrawn.bind(this, false));
		}
	}

	/**
	 * Renders the view when its element is in the page (asked as each comes, since a view may draw
	 * others again): the editor of a field column is drawn when a click on its cell opens it, and
	 * is gone once the rows are drawn again.
	 */
	protected void renderDrawn(boolean edit, ViewOperation view) {
		Element element = ((ElementOperation) view).getElement();
		if (Javascript.mvc.isValid(element) && element.descendantOf(Javascript.document)) {
			if (edit) {
				view.edit();
			} else {
				view.view();
			}
		}
	}

	@Override
	protected boolean doFocus() {
		return focusEmptyElement(this.firstField);
	}

	@Override
	public boolean focusElement(ViewOperation view) {
		return Javascript.mvc.isValid(view) && view.focus();
	}

	/** Focuses the first view after the given one that takes the focus. */
	@Override
	public boolean focusNext(ViewOperation view) {
		boolean after = false;
		for (int i = 0; i < this.views.length; i++) {
			if (after && Javascript.<ViewOperation> get(this.views, i).focus()) {
				return true;
			}
			after = after || Javascript.<ViewOperation> get(this.views, i) == view;
		}
		return false;
	}

	/** Focuses the first field from the given one on that has no data, else the given one. */
	protected boolean focusEmptyElement(ViewOperation view) {
		if (!Javascript.mvc.isValid(view)) {
			return false;
		}
		boolean from = false;
		for (int i = 0; i < this.views.length; i++) {
			ViewOperation v = Javascript.<ViewOperation> get(this.views, i);
			from = from || v == view;
			if (from && isField((FormFieldOperation<Object>) v) && !v.hasData() && v.focus()) {
				return true;
			}
		}
		return view.focus();
	}

	protected boolean isField(FormFieldOperation<Object> view) {
		return Javascript.mvc.isValid(view) && Javascript.mvc.isValid(view.getPropertyName());
	}

	protected void flushFields(ViewOperation view) {
		if (isField((FormFieldOperation<Object>) view)) {
			((FormFieldOperation<Object>) view).flush();
		}
	}
}
