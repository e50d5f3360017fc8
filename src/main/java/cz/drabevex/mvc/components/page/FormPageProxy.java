/*
 * Lets a component work on a nested part of another page's bean by wrapping any BeanPageOperation
 * and forwarding every call to it. Property names and "set:" event names are passed through
 * nestedPoperty, which puts the proxy's property path in front of them. Calls that take no
 * property, such as saving, loading or deleting the bean, are forwarded unchanged. The wrapped
 * page therefore keeps all the state, including the bean, the dirty flag and the running state.
 */
package cz.drabevex.mvc.components.page;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;

public class FormPageProxy extends JSObject implements BeanPageOperation {
    
    /**
     * The wrapped page that receives every call.
     */
    private BeanPageOperation page;
    /**
     * Path prefix for nested names; when it is not valid, names reach the wrapped page unchanged.
     */
    private String property;
    private Function createBean;

    public FormPageProxy(BeanPageOperation pageOp, String prop) {
        super();
        this.page = pageOp;
        this.property = prop;
    }
    
    public ComponentOptions getOptions() {
        return (ComponentOptions)page.getOptions();
    }

    public <O> void setOptions(O opts) {
        page.setOptions(opts);
    }
    
    public void register(String eventName, Function handler) {
        // Only "set:" names are rewritten: with property "address", register("set:city") registers
        // "set:address.city" on the wrapped page. Other event names are shared with the page as
        // they are.
        if(eventName.startsWith("set:")) {
            page.register("set:" + nestedPoperty(eventName.substring(4)), handler);
        }
        else {
            page.register(eventName, handler);
        }
    }
    
    public boolean registered(String eventName) { return page.registered(eventName.startsWith("set:") ? "set:" + nestedPoperty(eventName.substring(4)) : eventName); }
    
    /**
     * Returns the proxy rather than the wrapped page, so code that goes through getPage keeps
     * getting its names prefixed.
     */
    public FormPageProxy getPage() { return this; }
    
    public FormViewOperation getView() { return page.getView(); }
    
    public void setView(FormViewOperation view) { page.setView(view); }
    
    public String getContextPath() { return page.getContextPath(); }
    
    public String getModule() { return page.getModule(); }
    
    /**
     * Action names and autocomplete queries are not property paths and pass unchanged.
     */
    public void invokeAction(String actionName, Object[] params) { page.invokeAction(actionName, params); }
    
    public void getEnumLabels(String prop, Function handler) { page.getEnumLabels(nestedPoperty(prop), handler); }
    
    public void getFilteredEnumLabels(String prop, String query, Function handler) { page.getFilteredEnumLabels(nestedPoperty(prop), query, handler); }
    
    public String[] autocomplete(String query, Object opts) { return page.autocomplete(query, opts); }
    
    public void abort() { page.abort(); }
    
    public boolean isRunning() { return page.isRunning(); }
    
    /*
     * BeanPageOperation
     */
    public void createBean() { page.createBean(); }
    
    public void loadPrevBean() { page.loadPrevBean(); }
    
    public void loadNextBean() { page.loadNextBean(); }
    
    public void loadBean(String id) { page.loadBean(id); }
    
    public void saveBean(String name) { page.saveBean(name); }
    
    public void copyBean() { page.copyBean(); }
    
    public void deleteBean() { page.deleteBean(); }
    
    public void setEnumListProperty(String prop, Object value) { page.setEnumListProperty(nestedPoperty(prop), value); }
    
    public void addEntryRow(String prop) { page.addEntryRow(nestedPoperty(prop)); }
    
    public void addEntryTableRow(String prop, int rowNum) { page.addEntryTableRow(nestedPoperty(prop), rowNum); }
    
    public void addBeanTableRow(String prop, String moduleName, Integer id) { page.addBeanTableRow(nestedPoperty(prop), moduleName, id); }

    public void addEnumEntryRow(String prop, Object value) { page.addEnumEntryRow(nestedPoperty(prop), value); }
    
    public void populateEntryTableRow(String prop, int rowNum) { page.populateEntryTableRow(nestedPoperty(prop), rowNum); }
    
    public void clearEntryTableForm(String prop) { page.clearEntryTableForm(nestedPoperty(prop)); }
    
    public void deleteEntryRow(String prop, Object index) { page.deleteEntryRow(nestedPoperty(prop), index); }
    
    public void setRender(int render) { page.setRender(render); }
    
    public void uploadFile(String prop, Object file) { page.uploadFile(nestedPoperty(prop), file); }
    
    public void getUploadInfo(String prop) { page.getUploadInfo(nestedPoperty(prop)); }
    
    public void cancelUpload(String prop) { page.cancelUpload(nestedPoperty(prop)); }
    
    /**
     * With property "address", setProperty("city", v) writes "address.city" on the wrapped page,
     * which also fires "set:address.city".
     */
    public void setProperty(String prop, Object val) { page.setProperty(nestedPoperty(prop), val); }
    
    @SuppressWarnings("unchecked")
    public <T> T getProperty(String prop) { return (T)page.getProperty(nestedPoperty(prop)); }
    
    public void setPropertyValue(String prop, Object val) { page.setPropertyValue(nestedPoperty(prop), val); }
    
    /**
     * "$root.x" becomes "x" and escapes the prefix. With property "address", "city" becomes
     * "address.city". Without a valid property the name is returned as it is.
     */
    protected String nestedPoperty(String prop) {
        if(prop.startsWith("$root.")) {
            return prop.substring(6);
        }
        else if(Javascript.mvc.isValid(property)) {
            return this.property + "." + prop;
        }
        else {
            return prop;
        }
    }
    
    /*
     * ElementOperation
     */
    public Element getElement() { return page.getElement(); }
    
    /*
     * ComponentOperation
     */    
    public ComponentOperation<BeanPageOperation> init() {
        // Returns the proxy without calling init on the wrapped page.
        return this; 
    }
    
    public void addComponent(ElementOperation component) { page.addComponent(component); }
    
    // arguments.length counts eventName too, so event data starts at index 1
    public void fire(String eventName, Object... eventData) {
        // Up to four data values are forwarded as separate arguments, so the page's handlers get
        // the same arguments. More than four arrive as one sliced array. The event name is never
        // rewritten here, not even a "set:" name.
        switch (Javascript.arguments.length) {
            case 1: page.fire(eventName); break;
            case 2: page.fire(eventName, Javascript._JS(Javascript.arguments)[1]); break;
            case 3: page.fire(eventName, Javascript._JS(Javascript.arguments)[1], Javascript._JS(Javascript.arguments)[2]); break;
            case 4: page.fire(eventName, Javascript._JS(Javascript.arguments)[1], Javascript._JS(Javascript.arguments)[2], Javascript._JS(Javascript.arguments)[3]); break;
            case 5: page.fire(eventName, Javascript._JS(Javascript.arguments)[1], Javascript._JS(Javascript.arguments)[2], Javascript._JS(Javascript.arguments)[3], Javascript._JS(Javascript.arguments)[4]); break;
            default: page.fire(eventName, Javascript.arguments.slice(1)); break;
        }
    }
    
    /**
     * Rewrites the name the same way register does, so a handler registered through the proxy is
     * removed under the same name.
     */
    public void unregister(String eventName, Function handler) { page.unregister(eventName.startsWith("set:") ? "set:" + nestedPoperty(eventName.substring(4)) : eventName, handler); }
    
    public void activate() { page.activate(); }
    
    public void suspend() { page.suspend(); }
    
    public boolean isActive() { return page.isActive(); }
    
    public void show() { page.show(); }
    
    public void hide() { page.hide(); }
    
    public boolean isVisible() { return page.isVisible(); }

    /**
     * Dirty state belongs to the wrapped page, so every proxy on the same page sees and changes
     * one flag.
     */
    public boolean isDirty() { return page.isDirty(); }
    
    public void disableDirty() { page.disableDirty(); }

    public void updateDirty(String msg) { page.updateDirty(msg); }
    
    public void resetDirty() { page.resetDirty(); }

}
