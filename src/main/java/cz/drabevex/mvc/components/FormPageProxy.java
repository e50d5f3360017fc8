/*
 * Wraps another bean page so that calls naming a bean property are resolved under a nested
 * property, while every other call goes unchanged to the wrapped page. Property-based methods
 * prefix their name argument with the result of nestedPoperty. With property "address",
 * setProperty("city", v) reaches the wrapped page as setProperty("address.city", v). Lifecycle,
 * event, view and bean navigation calls are forwarded as they are. getPage and init return the
 * proxy itself, so callers keep going through the prefixing layer.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;

public class FormPageProxy extends JSObject implements BeanPageOperation {

	/**
	 * The wrapped page that receives every forwarded call. It is set only by the constructor and
	 * never checked for null.
	 */
	private BeanPageOperation page;
	/**
	 * Nesting prefix for property names. When Javascript.mvc.isValid rejects it, names pass
	 * through unprefixed.
	 */
	private String property;
	private Function createBean;
	
	public FormPageProxy(BeanPageOperation pg, String prop) {
		this.page = pg;
		this.property = prop;
	}
	
	/**
	 * Registration goes straight to the wrapped page, so handlers added through the proxy share
	 * the wrapped page's event registry.
	 */
	public void register(String eventName, Function handler) {
		page.register(eventName, handler);
	}
	/**
	 * Returns the proxy rather than the wrapped page, so code that asks for the page still gets
	 * prefixed property names.
	 */
	public FormPageProxy getPage() {
		return this;
	}
	/**
	 * The cast requires the wrapped page's view to implement FormViewOperation.
	 */
	public FormViewOperation getView() {
		return (FormViewOperation) page.getView();
	}
	public void setView(FormViewOperation view) {
		page.setView(view);
	}
	public String getContextPath() {
		return page.getContextPath();
	}
	public String getModule() {
		return page.getModule();
	}
	public void invokeAction(String actionName, Object[] params) {
		page.invokeAction(actionName, params);
	}
	public void getEnumLabels(String prop, Function handler) {
		// Enum label lookups are qualified with the nested prefix, unlike autocomplete below,
		// which forwards its query unchanged.
		page.getEnumLabels(nestedPoperty() + prop, handler);
	}
	public void getFilteredEnumLabels(String prop, String query, Function handler) {
		page.getFilteredEnumLabels(nestedPoperty() + prop, query, handler);
	}
	public String[] autocomplete(String query, Object opts) {
		return page.autocomplete(query, opts);
	}
	public void abort() {
		page.abort();
	}
	public boolean isRunning() {
		return page.isRunning();
	}
	
	/**
	 * Bean creation, navigation and persistence take no property name, so they forward without
	 * prefixing.
	 */
	public void createBean() {
		page.createBean();
	}
	public void loadPrevBean() {
		page.loadPrevBean();
	}
	public void loadNextBean() {
		page.loadNextBean();
	}
	public void loadBean(String id) {
		page.loadBean(id);
	}
	public void saveBean() {
		page.saveBean();
	}
	public void copyBean() {
		page.copyBean();
	}
	public void deleteBean() {
		page.deleteBean();
	}
	
	public void setEnumListProperty(String prop, Object value) {
		page.setEnumListProperty(nestedPoperty() + prop, value);
	}
	public void addEntryRow(String prop) {
		page.addEntryRow(nestedPoperty() + prop);
	}
	public void addEntryTableRow(String prop, int rowNum) {
		page.addEntryTableRow(nestedPoperty() + prop, rowNum);
	}
	public void addBeanTableRow(String prop, String _module, Integer id) {
		page.addBeanTableRow(nestedPoperty() + prop, _module, id);
	}
	public void addEnumEntryRow(String prop, Object value) {
		page.addEnumEntryRow(nestedPoperty() + prop, value);
	}
	public void populateEntryTableRow(String prop, int rowNum) {
		page.populateEntryTableRow(nestedPoperty() + prop, rowNum);
	}
	public void clearEntryTableForm(String prop) {
		page.clearEntryTableForm(nestedPoperty() + prop);
	}
	public void deleteEntryRow(String prop, Object index) {
		page.deleteEntryRow(nestedPoperty() + prop, index);
	}
	public void setRender(int render) {
		page.setRender(render);
	}
	
	public void uploadFile(String prop, Object file) {
		page.uploadFile(nestedPoperty() + prop, file);
	}
	public void getUploadInfo(String prop) {
		page.getUploadInfo(nestedPoperty() + prop);
	}
	public void cancelUpload(String prop) {
		page.cancelUpload(nestedPoperty() + prop);
	}
	
	public void setProperty(String prop, Object val) {
		page.setProperty(nestedPoperty() + prop, val);
	}
	public <T> T getProperty(String prop) {
		return page.getProperty(nestedPoperty() + prop);
	}
	public void setPropertyValue(String prop, Object val) {
		page.setPropertyValue(nestedPoperty() + prop, val);
	}
	
	/**
	 * For property "items" this returns "items.". For an invalid property it returns an empty
	 * string, so names stay unchanged.
	 */
	protected String nestedPoperty() {
		if (Javascript.mvc.isValid(property)) return property + ".";
		else return "";
	}

	public Element getElement() {
		return page.getElement();
	}

	public ComponentOperation<BeanPageOperation> init() {
		return this;
	}

	public void addComponent(ElementOperation component) {
		page.addComponent(component);
	}

	/**
	 * Reads the call's actual JavaScript arguments instead of eventData, so the wrapped page gets
	 * exactly as many values as the caller passed. With one to five arguments the data items are
	 * passed separately. With more, everything after the event name is passed as one sliced array.
	 */
	public void fire(String eventName, Object... eventData) {
		if (Javascript.arguments.length == 1) page.fire(eventName);
		else if (Javascript.arguments.length == 2) page.fire(eventName, Javascript.___5(Javascript.arguments)[1]);
		else if (Javascript.arguments.length == 3) page.fire(eventName, Javascript.___5(Javascript.arguments)[1], Javascript.___5(Javascript.arguments)[2]);
		else if (Javascript.arguments.length == 4) page.fire(eventName, Javascript.___5(Javascript.arguments)[1], Javascript.___5(Javascript.arguments)[2], Javascript.___5(Javascript.arguments)[3]);
		else if (Javascript.arguments.length == 5) page.fire(eventName, Javascript.___5(Javascript.arguments)[1], Javascript.___5(Javascript.arguments)[2], Javascript.___5(Javascript.arguments)[3], Javascript.___5(Javascript.arguments)[4]);
		else page.fire(eventName, Javascript.arguments.slice(1));
	}

	public void unregister(String eventName, Function handler) {
		page.unregister(eventName, handler);
	}

	public void activate() {
		page.activate();
	}

	public void suspend() {
		page.suspend();
	}

	public boolean isActive() {
		return page.isActive();
	}

	public void show() {
		page.show();
	}

	public void hide() {
		page.hide();
	}

	public boolean isVisible() {
		return page.isVisible();
	}

}
