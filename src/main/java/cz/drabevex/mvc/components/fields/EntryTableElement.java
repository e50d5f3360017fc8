/*
 * Holds an array of rows for one bean property and edits it as a master-detail pair: a grid view
 * (set by setView) lists the rows and a form view (set by setFormView) edits one row. The element
 * also acts as the grid's page. getPage returns the element itself, and bean, action and label
 * requests are forwarded to the owning page. Row changes travel as page events that carry the
 * property name. Each handler checks that name against its own property, then reloads the grid,
 * deletes a row or resets the selection. The paging and filtering operations are empty, and
 * loadPage serves the held value as page 0.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.popup.PopupWin;
import cz.drabevex.mvc.components.util.EventHandlers;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionOperation;
import cz.drabevex.mvc.js.api.BaseGridPageOperation;
import cz.drabevex.mvc.js.api.BeanOperation;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.api.options.PopupOptions;
import cz.drabevex.mvc.js.context.ActionResult;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class EntryTableElement extends BaseNestedViewElement<Array<Object>, FormFieldOptions>
		implements BaseGridPageOperation<BeanPageOperation>, BeanOperation {

	/**
	 * setData and most handlers use grid without a null check, so setView must run before them.
	 * Only setViewValue and setFormValue check for null.
	 */
	private GridViewOperation grid;
	private FormViewOperation<Object, BeanPageOperation> form;
	/**
	 * Name of the action that is run when rows are checked. processAttributes copies it from the
	 * "groupAction" tag attribute.
	 */
	private String groupAction;

	/**
	 * These Function fields share names with the handler methods below. The constructor binds them
	 * to this and registers them as event handlers.
	 */
	protected Function onLeaveEntry;
	protected Function onCreateBean;
	protected Function onAddEntryTableRow;
	protected Function onDeleteEntry;
	protected Function onChooseEntry;
	protected Function onChoosePopupRow;
	protected Function onAddBeanTableRow;
	protected Function onClearEntry;
	protected Function onPopulateEntry;
	protected Function invokeGroupAction;

	public EntryTableElement() {
		super();
	}

	public EntryTableElement(WidgetOperation parent, FormFieldOptions opts) {
		super(parent, opts);

		// The first three handlers listen on this element. The next five listen on the page, where
		// events from every entry table arrive, so each of those handlers filters by property.
		register("leave-form", onLeaveEntry.bind(this));
		register("create-bean", onCreateBean.bind(this));
		register("choose-entry-table-row", onChooseEntry.bind(this));

		page.register("delete-entry-table-row", onDeleteEntry.bind(this));
		page.register("after:add-entry-table-row", onAddEntryTableRow.bind(this));
		page.register("after:add-bean-table-row", onAddBeanTableRow.bind(this));
		page.register("after:clear-entry-table-form", onClearEntry.bind(this));
		page.register("after:populate-entry-table-row", onPopulateEntry.bind(this));

		// Check handlers are registered only when groupAction is valid and not empty.
		if (Javascript.mvc.isValid(groupAction) && groupAction != "") {
			// groupAction is bound as the first argument, so invokeGroupAction receives the name
			// that was current at registration.
			register("check-row", invokeGroupAction.bind(this, groupAction));
			register("check-rows", invokeGroupAction.bind(this, groupAction));
		}

		bubble("update-data");
	}

	protected void bubble(String eventName) {
		EventHandlers.bubble(page, this, eventName);
	}

	/* override */ @Override
	public void register(String eventName, Function handler) {
		super.register(eventName, handler);
		// An index of 0 means the name starts with "set:". Such handlers are also registered on
		// the page, so "set:name" is heard in both places, while "after:set:x" stays local.
		if (eventName.indexOf("set:") == 0) {
			page.register(eventName, handler);
		}
	}

	/* override */ @Override
	protected boolean doFocus() {
		return false;
	}

	/* override */ @Override
	public void setData(Array<Object> data) {
		super.setData(data);
		grid.setData(data);
		// The grid gets the same array and its page info is reset to null.
		grid.setPageInfo(null);
	}

	/**
	 * Chooser pro výběr Bean entity do kombinace master-detail tabulek
	 */
	public void chooseEntry(final PopupOptions opts) {
		// Each default is filled in only when the caller left that option null, so values the
		// caller supplied win.
		if (opts.onAction == null) {
			// the popup calls onAction(event, row)
			opts.onAction = onChoosePopupRow.bind(this, opts.module);
		}
		if (opts.params == null) {
			// Popup parameters are built later from the page's current values for paramNames, with
			// paramValues as given.
			opts.params = Options.toPopupParams.curry(page, opts.paramNames, opts.paramValues);
		}
		if (opts.contextPath == null) {
			opts.contextPath = page.getContextPath();
		}
		new PopupWin(opts.module, element, opts).show();
	}

	protected void onLeaveEntry() {
		Javascript.debugPrint("leave entry");
		// Resets the grid's selected row to -1, the same reset the handlers below use after each
		// row change.
		grid.selectRow(-1);
	}

	protected void onCreateBean(final String prop) {
		if (Javascript.mvc.isValid(prop)) {
			// The page's value for prop is passed as the argument list of the "create:" + prop
			// event.
			page.fire("create:" + prop, (Object[]) page.getProperty(prop));
		}
	}

	/**
	 * Výsledek uložení prvku handleru
	 */
	protected void onAddEntryTableRow(final String prop, final int rowNum, ActionResult result) {
		// Runs only for this field's property, and only when the result is absent or does not ask
		// for a reload. It then replaces the grid data when a result is present and resets the
		// selection and page info.
		if (prop == property && (Javascript.mvc.isNotValid(result) || !result.reload)) {
			Javascript.debugPrint("save entry table row: " + prop + ", row=" + rowNum);
			if (Javascript.mvc.isValid(result)) {
				grid.setData(result.data);
			}
			grid.selectRow(-1);
			grid.setPageInfo(null);
		}
	}

	/**
	 * Událost odstranění prvku. Odstraníme jej i z lokální kopie.
	 */
	protected void onDeleteEntry(final String prop, Object index) {
		if (prop == property) {
			Javascript.debugPrint("delete entry table row: " + index);
			grid.selectRow(-1);
			// The index arrives as Object and is cast to Integer for grid.deleteRow.
			grid.deleteRow((Integer) index);
		}
	}

	/**
	 * Přidá vybraný záznam jako řádek tabulky
	 */
	protected void onChooseEntry(final String chooseModule, EnumLabelBean row) {
		Javascript.debugPrint("choose entry table row");
		// Falls back to this field's module when chooseModule is not valid. The chosen row's
		// labelValue is parsed into the numeric id.
		page.addBeanTableRow(property, Javascript.mvc.isValid(chooseModule) ? chooseModule : module,
				Javascript.parseInt(row.labelValue));
	}

	/**
	 * The row chosen in the popup of chooseEntry, which comes after the event
	 */
	protected void onChoosePopupRow(final String chooseModule, Event event, EnumLabelBean row) {
		onChooseEntry(chooseModule, row);
	}

	/**
	 * Přidáme řádek do tabulky po uložení provázaného entrytable
	 */
	protected void onAddBeanTableRow(final String prop, String _module, Integer _id, ActionResult result) {
		// Unlike onAddEntryTableRow, this handler reads result.reload directly, so result must be
		// present.
		if (prop == property && !result.reload) {
			Javascript.debugPrint("add bean table row: property=" + prop + ", id=" + _id);
			grid.selectRow(-1);
			grid.setData(result.data);
			grid.setPageInfo(null);
		}
	}

	protected void onClearEntry(final String prop, ActionResult result) {
		if (prop == property) {
			Javascript.debugPrint("clear entry table form");
			// form must have been set through setFormView before this event arrives.
			Messages.clearMessages(form.getElement());
			grid.selectRow(-1);
		}
	}

	protected void onPopulateEntry(String prop, int rowNum, ActionResult result) {
		if (prop == property) {
			Javascript.debugPrint("save entry table row: " + prop + ", row=" + rowNum + ", data="
					+ JSObject.toJSON(result.data));
		}
	}

	protected void invokeGroupAction(String actionName) {
		// Acts only when the bound name still equals groupAction. If no action is found under that
		// name, nothing happens.
		if (actionName == groupAction) {
			ActionOperation action = Javascript.$Action(groupAction);
			if (action != null) {
				action.execute();
			}
		}
	}

	/* override */ @Override
	protected void setViewValue() {
		// View mode puts the grid in view state and disables the form. setFormValue below does the
		// reverse.
		if (grid != null)
			grid.view();
		if (form != null)
			form.disable();
	}

	/* override */ @Override
	protected void setFormValue() {
		if (grid != null)
			grid.edit();
		if (form != null)
			form.enable();
	}

	/* override */ @Override
	protected void doEnable() {
		// Enabling and disabling only toggle the "disabled" CSS class on the element.
		this.element.removeClassName("disabled");
	}

	/* override */ @Override
	protected void doDisable() {
		this.element.addClassName("disabled");
	}

	/* override */ @Override
	public BeanPageOperation getPage() {
		// The grid treats this element as its page, so its calls land on the forwarding methods of
		// this class.
		return (BeanPageOperation) (Object) this;
	}

	/* override */ @Override
	public GridViewOperation getView() {
		return grid;
	}

	/* override */ @Override
	public void setView(GridViewOperation view) {
		grid = view;
	}

	/* override */ @Override
	public void addComponent(ElementOperation component) {
		getElement().appendChild(component.getElement());
		// The heading goes before the first div inside the grid element, so grid must already be
		// set. It is added only when nolabel is false and label is a string.
		if (!nolabel && Underscore.U_.isString(label)) {
			jQuery.Methods.j$(grid.getElement()).find("div:first")
					.before("<h4 class=\"table-header\">" + label + "</h4>");
		}
	}

	public void setFormView(FormViewOperation view) {
		form = view;
	}

	/* override */ @Override
	public String getContextPath() {
		return page.getContextPath();
	}

	/* override */ @Override
	public String getModule() {
		return module;
	}

	/* override */ @Override
	public void abort() {
	}

	/* override */ @Override
	public boolean isRunning() {
		return false;
	}

	/* override */ @Override
	public void loadList() {
	}

	/* override */ @Override
	public void filterPage(int pageNum) {
	}

	/* override */ @Override
	public void filterColumn(final String column, final String direction) {
	}

	/* override */ @Override
	public void invokeFilter(String action, String[] params) {
	}

	/* override */ @Override
	public void loadFilter(String filterName) {
	}

	/* override */ @Override
	public void submitFilter() {
	}

	/* override */ @Override
	public void saveFilter(String filterName) {
	}

	/* override */ @Override
	public void deleteFilter(Integer filterId) {
	}

	/* override */ @Override
	public void cancelFilters() {
	}

	/* override */ @Override
	public void loadEmpty() {
	}

	/* override */ @Override
	public void filterList(String query, String[] properties) {
	}

	/* override */ @Override
	public void loadPage(int pageNumber, Function callback) {
		// Only page 0 is served: the callback receives the whole held value with a null this. For
		// any other page number the callback is never called.
		if (pageNumber == 0) {
			callback.call(null, value);
		}
	}

	/* override */ @Override
	public void deleteRow(int rowNum) {
		// Removal is requested from the page under this property. The local grid row is removed
		// later, in onDeleteEntry, when the page fires "delete-entry-table-row" for this property.
		page.deleteEntryRow(property, rowNum);
	}

	/* override */ @Override
	public void invokeAction(String actionName, Object[] params) {
		page.invokeAction(actionName, params);
	}

	/* override */ @Override
	public void getEnumLabels(final String _property, Function handler) {
		page.getEnumLabels(_property, handler);
	}

	/* override */ @Override
	public void getFilteredEnumLabels(final String _property, final String query, Function handler) {
		page.getFilteredEnumLabels(_property, query, handler);
	}

	/* override */ @Override
	public String[] autocomplete(String query, Object opts) {
		return page.autocomplete(query, opts);
	}

	/* override */ @Override
	public void setProperty(String prop, Object val) {
		page.setProperty(prop, val);
	}

	/* override */ @Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(String prop) {
		return page.getProperty(prop);
	}

	/* override */ @Override
	public void setPropertyValue(String prop, Object val) {
		page.setPropertyValue(prop, val);
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		// Copies the module and groupAction attributes to the output only when the tag has them.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "groupAction");
	}

	@Override
	protected String getLabelModule(TagContext ctx, TagInfo tag) {
		if (tag != null) {
			// A labelModule attribute on the tag wins. Otherwise the default comes from the
			// superclass lookup on the parent tag, and with no tag at all the page metadata's
			// module is used.
			return tag.attributeValue("labelModule", super.getLabelModule(ctx, tag.parent()));
		}
		return ctx.getPageMetadata().getModule();
	}

	/* override */ @Override
	public String tagName() {
		return "entry-table";
	}
}
