/*
 * Fills a filter form from one bean through view elements bound to property paths. showBean and
 * editBean copy the bean's values into every view, then switch the views to display or edit mode
 * and run their dependency callbacks. Changes from views return through setProperty, which fires a
 * per-property update handler, while autocomplete, enum labels and actions go to the page context;
 * the table, upload and request-count hooks do nothing.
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

public class FilterFormView extends JSObject implements FormViewOperation {
	
	public Element root;
	public TabGroupElement rootTG;
	public GridPage page;
	public Object bean;
	public Object options;
	public ViewElement[] views;
	/**
	 * Set to 0 by showBean and 1 by editBean, marking the mode the form was last rendered in.
	 */
	public int render = 0;
	public boolean autoUpdate = true;
	/**
	 * Maps a property path to one Function that onUpdate calls after setProperty; registering
	 * again for the same property replaces the earlier handler.
	 */
	public Hash updateHandlers = null;
	public Function showBean;
	public Function editBean;
	public Function editData;


	public FilterFormView(GridPage gridPage, Element rootElement, Object options) {
		views = new ViewElement[0];
		updateHandlers = new Hash();
		page = gridPage;
		root = rootElement;
		this.options = options;
	}
		
	/**
	 * A tab group, if set, takes focus; otherwise the first view element found under root does.
	 */
	public void focusView() {
		if (rootTG != null)
			rootTG.focusContent();
		else
			focusFirstChildView(root);
	}
	
	/**
	 * Depth-first search of the element tree for the first descendant whose id starts with "v:";
	 * it returns true once such an element is reached so the recursion stops, even if focusing it
	 * threw.
	 */
	private boolean focusFirstChildView(Element element) {
		Element[] childs = element.immediateDescendants();
		for (int i = 0; i < childs.length; i++) {
			if (childs[i].id != null && childs[i].id.startsWith("v:")) {
				try { childs[i].focus(); } catch (Exception e) { };
				return true;
			} else {
				if (focusFirstChildView(childs[i]))
					return true;
			}
		}
		return false;
	}

	public final void showBean(Object _bean) {
		this.bean = _bean;
		this.render = 0;
		// Values must be copied from the new bean before viewData renders them.
		setValues();
		viewData();
	}
	
	public final void editBean(Object _bean) {
		this.bean = _bean;
		this.render = 1;
		setValues();
		editData();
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
	
	public void editData() {
		// Popups left from the previous render are deregistered before each view builds its
		// editor.
		PopupManager.deregisterAll();
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.editValue();
			}
		}
		// Dependent callbacks run only after every view has its value, so each callback sees the
		// whole form.
		this.toggleDependent();
	}
	
	private void toggleDependent() {
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.processCallbacks();
			}
		}		
	}
	
	public void viewData() {
		debugPrint("viewData");
		PopupManager.deregisterAll();
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.showValue();
			}
		}
		this.toggleDependent();		
	}
	
	/**
	 * Empties every view and drops the edit-mode class, then reruns callbacks so dependent views
	 * follow the cleared values.
	 */
	public void clear() {
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.clearValue();
				view.removeClassName("edit-mode");
			}
		}
		this.toggleDependent();		
	}
	
	public void setEditMode() {
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.addClassName("edit-mode");
			}
		}		
	}
	
	public void clearEditMode() {
		for (int i = 0; i < this.views.length; i++) {
			ViewElement view = this.views[i];
			if (view != null) {
				view.removeClassName("edit-mode");
			}
		}				
	}
	
	/**
	 * Fields for which $View returns null are skipped silently.
	 */
	public void disableFields(String[] fields) {
		for (int i = 0; i < fields.length; i++) {
			ViewElement view = this.$View(fields[i]);
			if (view != null) {
				view.disableView();
			}				
		}
	}
	
	/**
	 * Always reports ready; the request counter hooks below keep no count.
	 */
	public boolean isReady() {
		return true;
	}
	
	public void incRequestCount() {}
	
	public void decRequestCount() {}

	public void addViewElement(ViewElement v) {
		push(this.views, v);
	}

	/**
	 * The handler runs first with no arguments, then, if autoUpdate is on, the update handler
	 * registered for the property; val is not stored in the bean here.
	 */
	public void setProperty(String property, Object val, Function handler) {
		if (handler != null)
			handler.call(null);
		if (this.autoUpdate)
			this.onUpdate(property, val);
	}

	public void getProperty(String property, Function handler) {
		if (handler != null)
			handler.call(null, this.getBeanPropertyValue(property));
	}
	
	private void onUpdate(String property, Object val) {
		Function updateHandler = (Function)this.updateHandlers.get(property);
		if (updateHandler != null)
			updateHandler.call(null);
	}
	
	public void registerUpdateHandler(String property, Function handler) {
		this.updateHandlers.set(property, handler);
	}

	public void populateEntryTableRow(String property, int rowNum) {}
	

	public void addEntryTableRow(String property, int currentRow,
			Function handler) {}

	public void deleteEntryRow(String property, int rowNum) {}

	public void clearEntryTableForm(String property, Function handler) {}

	public void addEnumEntryRow(String property, Object val) {}

	public void autocomplete(String query, Function handler) {
		this.page.context.autocomplete(query, handler);
	}

	public void getEnumLabels(String property, Function handler) {
		this.page.context.getEnumLabels(property, handler);
	}

	public void getFilteredEnumLabels(String property, String typedText,
			Function handler) {
		this.page.context.getFilteredEnumLabels(property, typedText, handler);
	}

	public void cancelUpload(String property) {}

	public void getUploadInfo(String property, Function handler) {}

	public void uploadFile(String property, Object val) {}

	public void addEntryRow(String property, Function handler) {}
	
	public void invokeAction(String actionName, Object[] params,
			Function handler) {
		this.page.context.invokeAction(actionName, params, handler);		
	}
	
	public void focusElement(ViewElement elem) {};
	
	public String[] resolveFormElements(String propertyPart) {
		String[] formElements = new String[0];
		for (int i = 0; i < this.views.length; i++) {
			if (this.views[i].property.indexOf(propertyPart) == 0)
				formElements[formElements.length] = this.views[i].property;
		}
		return formElements;
	}

	
	/**
	 * Copies members from source into action, initializes it, and wires gridPage and context
	 * before init so init can use them.
	 */
	public void initAction(ActionElement action, Object source, Object opts) {
		JSObject.extend(action, source);
		action.initialize();
		action.gridPage = this.page;
		action.context = this.page.context;
		action.init(opts);
	}
	
	public void setBeanPropertyValue(String property, Object val) {
		setNestedBeanProperty(this.bean, property, val);
	}
	
	public String getBeanPropertyValue(String property) {
		// Reads the property path from the current bean and returns it cast to String.
		return (String)getNestedBeanProperty(this.bean, property);
	}
	
	public String getContextPath() {
		return this.page.path;
	}
	
	public String getJsVersion() {
		return this.page.jsVersion;
	}

	public String getModule() {
		return this.page.module;
	}
	
	public String icon(String iconUri) {
		return Icons.icon(this.page.styles, iconUri, this.page.jsVersion);
	}
}
