/*
 * Binds one bean to a list of view elements. showBean and editBean store the bean, copy its
 * property values into every view, switch all views to display or editing, and then rerun the
 * views' callbacks. Requests for data, enum labels, autocompletion and actions are passed to the
 * PageContext, and page details come from the PageViewOperation. Entry tables, uploads and request
 * counting are accepted but do nothing. Views are added through addViewElement, and null entries
 * are skipped everywhere except resolveFormElements.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.form.TabGroupElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.FormViewOperation;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Hash;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.PageContext;
import cz.drabevex.mvc.js.PageViewOperation;

public class SimpleFormView extends JSObject implements FormViewOperation {

	public Element root;

	public TabGroupElement rootTG;

	public PageViewOperation page;

	public PageContext context;

	public Object bean;

	public Object options;

	public ViewElement[] views = new ViewElement[0];

	public int render = 0; // 0 - show, 1 - edit

	public boolean autoUpdate = true;

	/**
	 * Maps a property name to a Function; registerUpdateHandler fills it and onUpdate reads it.
	 * The initializer block runs after the null initializer, so the map is set once construction
	 * finishes.
	 */
	public Hash updateHandlers = null; // custom update handlers
	{
		updateHandlers = new Hash();
	}

	public SimpleFormView(PageViewOperation pg, PageContext ctx, Element rootElt, Object opts) {
		this.page = pg;
		this.context = ctx;
		this.root = rootElt;
		this.options = opts;
	}

	@Override
	public void focusView() {
		// Uses the tab group when one is set; otherwise focuses the first view element found under
		// root.
		if (this.rootTG != null) {
			this.rootTG.focusContent();
		}
		else {
			focusFirstChildView(this.root);
		}
	}

	/**
	 * Searches depth-first in document order. A child whose id begins with "v:" is taken before
	 * its own children or later siblings are searched. A failed focus is swallowed but still
	 * counts as found, so the search stops there. Returns false when nothing under element
	 * matches.
	 */
	private boolean focusFirstChildView(Element element) {

		Element[] childs = element.immediateDescendants();

		for (int i = 0; i < childs.length; i++) {
			if (childs[i].id != null && childs[i].id.startsWith("v:")) {
				try {
					childs[i].focus();
				}
				catch (Exception ex) {
				}
				return true;
			}
			if (focusFirstChildView(childs[i])) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final void showBean(Object _bean) {
		this.bean = _bean;
		this.render = 0;
		// Values are set before viewData, so showValue displays the new bean.
		setValues();
		viewData();
	}

	@Override
	public final void editBean(Object _bean) {
		this.bean = _bean;
		this.render = 1;
		setValues();
		editData();
		// Focus comes last, after every view has become editable.
		focusView();
	}

	private void setValues() {
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				debugPrint("property: " + view.property);
				view.setValueFromBean(this.bean);
			}
		}
	}

	@Override
	public void editData() {
		// Closes any open popup before the views switch mode. Callbacks run only after every view
		// has switched.
		PopupManager.deregisterAll();
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.editValue();
			}
		}
		toggleDependent();
	}

	/**
	 * Runs processCallbacks on every view. editData, viewData and clear call it as their last
	 * step.
	 */
	private void toggleDependent() {
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.processCallbacks();
			}
		}
	}

	@Override
	public void viewData() {
		debugPrint("viewData");
		PopupManager.deregisterAll();
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.showValue();
			}
		}
		toggleDependent();
	}

	@Override
	public void clear() {
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.clearValue();
				// Also removes the edit-mode class, so a cleared view carries no edit marking.
				view.removeClassName(Style.EDIT_MODE);
			}
		}
		toggleDependent();
	}

	@Override
	public void setEditMode() {
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.addClassName(Style.EDIT_MODE);
			}
		}
	}

	@Override
	public void clearEditMode() {
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.removeClassName(Style.EDIT_MODE);
			}
		}
	}

	public void disableFields(String[] fields) {
		for (int i = 0; i < fields.length; i++) {
			// Field names that $View cannot resolve are skipped.
			ViewElement view = $View(fields[i]);
			if (view != null) {
				view.disableView();
			}
		}
	}

	@Override
	public boolean isReady() {
		// Always reports ready, because the request counter methods below do nothing.
		return true;
	}

	@Override
	public void incRequestCount() {
	}

	@Override
	public void decRequestCount() {
	}

	@Override
	public void addViewElement(ViewElement v) {
		push(this.views, v);
	}

	@Override
	public void setProperty(String property, Object val, Function handler) {
		// The handler runs first, with no arguments. If autoUpdate is on, the update handler
		// registered for the property then runs, also without val. The bean is not changed here.
		if (handler != null) {
			handler.call(null);
		}
		if (this.autoUpdate) {
			onUpdate(property, val);
		}
	}

	@Override
	public void getProperty(String property, Function handler) {
		if (handler != null) {
			// The value comes from the current bean through getBeanPropertyValue.
			handler.call(null, getBeanPropertyValue(property));
		}
	}

	private void onUpdate(String property, Object val) {
		Function updateHandler = (Function) this.updateHandlers.get(property);
		if (updateHandler != null) {
			updateHandler.call(null);
		}
	}

	public void registerUpdateHandler(String property, Function handler) {
		// Keyed by property name; setProperty calls it while autoUpdate is true.
		this.updateHandlers.set(property, handler);
	}

	@Override
	public void populateEntryTableRow(String property, int rowNum) {
	}

	@Override
	public void focusElement(ViewElement view) {
	}

	@Override
	public void addEntryTableRow(String property, int currentRow, Function handler) {
	}

	@Override
	public void deleteEntryRow(String property, int rowNum) {
	}

	@Override
	public void clearEntryTableForm(String property, Function handler) {
	}

	@Override
	public void addEnumEntryRow(String property, Object val) {
	}

	@Override
	public void addBeanTableRow(String property, String module, Integer id, Function handler) {
	}

	@Override
	public void autocomplete(String query, Function handler) {
		this.context.autocomplete(query, handler);
	}

	@Override
	public void getEnumLabels(String property, Function handler) {
		this.context.getEnumLabels(property, handler);
	}

	@Override
	public void getFilteredEnumLabels(String property, String typedText, Function handler) {
		this.context.getFilteredEnumLabels(property, typedText, handler);
	}

	@Override
	public void cancelUpload(String property) {
	}

	@Override
	public void getUploadInfo(String property, Function handler) {
	}

	@Override
	public void uploadFile(String property, Object val) {
	}

	@Override
	public void addEntryRow(String property, Function handler) {
	}

	@Override
	public void invokeAction(String actionName, Object[] params, Function handler) {
		this.context.invokeAction(actionName, params, handler);
	}

	@Override
	public String[] resolveFormElements(String propertyPart) {
		String[] formElements = new String[0];
		for (int i = 0; i < this.views.length; i++) {
			// Prefix match on the property path; for example, "address" matches "address.street".
			if (this.views[i].property.indexOf(propertyPart) == 0) {
				formElements[formElements.length] = this.views[i].property;
			}
		}
		return formElements;
	}

	@Override
	public void initAction(ActionElement action, Object source, Object opts) {
		// Order matters: extend with source and initialize run before formPage and context are
		// set, so init is the first step that sees both. The cast requires page to be a FormPage.
		extend(action, source);
		action.initialize();
		action.formPage = (FormPage) this.page;
		action.context = this.context;
		action.init(opts);
	}

	@Override
	public void setBeanPropertyValue(String property, Object val) {
		// The property may be a nested path, resolved against the bean last passed to showBean or
		// editBean.
		setNestedBeanProperty(this.bean, property, val);
	}

	@Override
	public String getBeanPropertyValue(String property) {
		return (String) getNestedBeanProperty(this.bean, property);
	}

	@Override
	public String getContextPath() {
		return this.page.getContextPath();
	}

	@Override
	public String getJsVersion() {
		return this.page.getJsVersion();
	}

	@Override
	public String getModule() {
		return this.page.getModule();
	}

	@Override
	public String icon(String iconUri) {
		return this.page.icon(iconUri);
	}

}
