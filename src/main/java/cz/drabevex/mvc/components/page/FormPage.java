/*
 * Keeps the bean of a form page on the client and mirrors each user action to the server through
 * the BeanContext. Each operation calls start, fires a named event, often flushes the view, then
 * sends the request to the context, most of them through Synced.run with the shared synced value.
 * The matching on* callback passes the ActionResult to onResult, fires an "after:" event and calls
 * finish. onResult syncs the dirty flag, replaces and re-renders the bean when the result asks for
 * a reload, and shows or clears messages. Property writes change the local bean and fire "set:"
 * events for every path prefix before the server call.
 */
package cz.drabevex.mvc.components.page;

import cz.drabevex.mvc.components.fields.BaseFormField;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.components.util.Synced;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.options.BeanPageOptions;
import cz.drabevex.mvc.js.context.ActionResult;
import cz.drabevex.mvc.js.context.BeanContext;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.Underscore;

public class FormPage extends BasePage<BeanPageOperation, BeanContext, FormViewOperation, BeanPageOptions> implements BeanPageOperation {
    
    /**
     * Local copy of the edited bean; read and written by path through
     * Javascript.getNestedBeanProperty and setNestedBeanProperty, and replaced by viewBean or by a
     * reloading result.
     */
    protected Object bean;
    protected String formModule;    
    /**
     * Unsaved-change flag; every change to it in this class is followed by
     * Javascript.mvc.updateDirty with the new value.
     */
    protected boolean dirty = false;
    /**
     * Once disableDirty sets this to false, no method here changes dirty again, so it keeps
     * whatever value it had.
     */
    protected boolean dirtyEnabled = true;
    
    /**
     * These Function fields are bound to this page with bind before being registered or passed to
     * the context as callbacks.
     */
    protected Function loadBean;
    public Function onLoad;
    protected Function loadPrevBean;
    protected Function loadNextBean;
    protected Function createBean;
    protected Function onCreateBean;
    protected Function onCreate;
    protected Function saveBean;
    public Function onSave;
    protected Function copyBean;
    public Function onCopy;
    protected Function deleteBean;
    public Function onDelete;
    
    public Function onSetEnumListProperty;
    public Function onAddEntryRow;
    public Function onAddEntryTableRow;
    public Function onAddBeanTableRow;
    public Function onAddEnumEntryRow;
    public Function onPopulateEntryTableRow;
    public Function onClearEntryTableForm;
    public Function onDeleteEntryRow;  
    public Function onSetRender;
    
    public Function onUploadFile;
    public Function onGetUploadInfo;
    public Function onCancelUpload;
    
    public Function onSetProperty;
    
    private Function doRenderBean;


    public FormPage(BeanContext context, String moduleName) {
        super(context, moduleName);
        // module is set by the super constructor, so formModule starts as the same name.
        formModule = module;
        // An empty object rather than null, so property reads and writes before the first load
        // still have a bean to work on.
        bean = new Object(){};
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // create-bean goes through onCreateBean, which only creates a new bean when no valid
        // property is given.
        register("create-bean", onCreateBean.bind(this));
        register("load-bean", loadBean.bind(this));
        register("copy-bean", copyBean.bind(this));
        register("save-bean", saveBean.bind(this));
        register("delete-bean", deleteBean.bind(this));
    }

    protected void initDOM() {
        element = Javascript.$form$page(module);
        Javascript.$FormPage(element, this);
    }

    @Override
    public void loadBean(String id) { 
        start(true);
        fire("load");
        
        // Success goes to onLoad and failure to the page's onError handler; both are bound to this
        // page.
        context.loadBean(id, onLoad.bind(this).onError(onError.bind(this)));
    }

    public void onLoad(ActionResult result) {
        onResult(result);
        fire("after:load", result);
        finish();
    }

    @Override
    public void loadPrevBean() { 
        start(true);
        fire("load");
        
        context.loadPrevBean(onLoad.bind(this).onError(onError.bind(this)));
    }

    @Override
    public void loadNextBean() { 
        start(true);
        fire("load");
        
        context.loadNextBean(onLoad.bind(this).onError(onError.bind(this)));
    }

    @Override
    public void invokeAction(String actionName, Object[] params) {
        start(false);
        Javascript.debugPrint("invokeAction("+actionName+")");
        fire(actionName, params);
        getView().flush();
        // The context call is curried with its arguments and left to Synced.run; the result
        // reaches onInvokeAction with the action name and params bound in front of it, and no
        // error handler is attached.
        Synced.run(context.invokeAction.curry(actionName, params), onInvokeAction.bind(this, actionName, params), synced);
    }

    @Override
    public void createBean() { 
        start(true);
        fire("create");
        
        context.createBean(onCreate.bind(this).onError(onError.bind(this)));
    }

    /**
     * With a valid property only "create:<property>" is fired, carrying the current value; for
     * example "create:address" gets getProperty("address"). With no valid property a whole new
     * bean is requested.
     */
    protected void onCreateBean(String property) {
        if(Javascript.mvc.isValid(property)) {
            fire("create:"+property, getProperty(property));
        }
        else {
            createBean();
        }
    }

    protected void onCreate(ActionResult result) {
        onResult(result);
        fire("after:create", result);
        finish();
    }

    @Override
    public void saveBean(String name) {
        start(true);
        fire(name);
        getView().flush();
        
        // The event name is chosen by the caller and reused for the after event: saveBean("save")
        // fires "save" and later "after:save".
        Synced.run(context.saveBean.curry(name), onSave.bind(this, name).onError(onError.bind(this)), synced);
    }

    public void onSave(String name, ActionResult result) {
        onResult(result);
        fire("after:"+name, result);
        finish();
    }

    @Override
    public void copyBean() { 
        start(true);
        fire("copy");
        
        context.copyBean(onCopy.bind(this).onError(onError.bind(this)));
    }

    public void onCopy(ActionResult result) {
        onResult(result);
        fire("after:copy", result);
        finish();
    }

    @Override
    public void deleteBean() { 
        start(true);
        fire("delete");
        
        // context.deleteBean takes no arguments, so it is handed over without curry.
        Synced.run(context.deleteBean, onDelete.bind(this).onError(onError.bind(this)), synced);
    }

    public void onDelete(ActionResult result) {
        onResult(result);
        fire("after:delete", result);
        finish();
    }

    @Override
    public void setEnumListProperty(String property, Object value) {
        start(false);
        fire("set-enumlist-property", property, value);
        
        Synced.run(context.setEnumListProperty.curry(property, value), onSetEnumListProperty.bind(this, property, value), synced);
    }

    public void onSetEnumListProperty(String property, Object value, ActionResult result) {
        onResult(result);
        fire("after:set-enumlist-property", property, value, result);
        finish();
    }

    @Override
    public void addEntryRow(String property) {
        start(false);
        fire("add-entry-row", property);
        getView().flush();
        Synced.run(context.addEntryRow.curry(property), onAddEntryRow.bind(this, property), synced);
    }

    public void onAddEntryRow(String property, ActionResult result) {
        onResult(result);
        fire("after:add-entry-row", property, result);
        finish();
    }

    @Override
    public void addEntryTableRow(String property, int rowNum) {
            
        Javascript.debugPrint("addEntryTableRow: property="+property+", row="+rowNum);
        start(false);
        fire("add-entry-table-row", property, rowNum);
        getView().flush();
        Synced.run(context.addEntryTableRow.curry(property, rowNum), onAddEntryTableRow.bind(this, property, rowNum), synced);
    }

    public void onAddEntryTableRow(String property, int rowNum, ActionResult result) {
        Javascript.debugPrint("after:addEntryTableRow: property="+property+", row="+rowNum);
        onResult(result);
        fire("after:add-entry-table-row", property, rowNum, result);
        finish();
    }

    @Override
    public void addBeanTableRow(String property, String moduleName, Integer id) {
        start(false);
        fire("add-bean-table-row", property, moduleName, id);
        Synced.run(context.addBeanTableRow.curry(property, moduleName, id), onAddBeanTableRow.bind(this, property, moduleName, id), synced);
    }

    public void onAddBeanTableRow(String property, String moduleName, Integer id, ActionResult result) {
        onResult(result);
        fire("after:add-bean-table-row", property, moduleName, id, result);
        finish();
    }

    @Override
    public void addEnumEntryRow(String property, Object value) {
        start(false);
        fire("add-enum-entry-row", property, value);
        getView().flush();
        Synced.run(context.addEnumEntryRow.curry(property, value), onAddEnumEntryRow.bind(this, property, value), synced);
    }

    public void onAddEnumEntryRow(String property, Object value, ActionResult result) {
        onResult(result);
        fire("after:add-enum-entry-row", property, value, result);
        finish();
    }

    @Override
    public void populateEntryTableRow(String property, int rowNum) {
        start(false);
        fire("populate-entry-table-row", property, rowNum);
        // Unlike the row operations around it, this call goes straight to the context and not
        // through Synced.run.
        context.populateEntryTableRow(property, rowNum, onPopulateEntryTableRow.bind(this, property, rowNum));
    }

    public void onPopulateEntryTableRow(String property, int rowNum, ActionResult result) {
        onResult(result);
        fire("after:populate-entry-table-row", property, rowNum, result);
        finish();
    }

    @Override
    public void clearEntryTableForm(String property) {
        start(false);
        fire("clear-entry-table-form", property);
        
        getView().flush();
        Synced.run(context.clearEntryTableForm.curry(property), onClearEntryTableForm.bind(this, property), synced);
    }

    public void onClearEntryTableForm(String property, ActionResult result) {
        onResult(result);
        fire("after:clear-entry-table-form", property, result);
        finish();
    }

    @Override
    public void deleteEntryRow(String property, Object index) {
        start(false);
        fire("delete-entry-table-row", property, index);
        Synced.run(context.deleteEntryRow.curry(property, index), onDeleteEntryRow.bind(this, property, index), synced);
    }

    public void onDeleteEntryRow(String property, Object index, ActionResult result) {
        onResult(result);
        fire("after:delete-entry-table-row", property, index, result);
        finish();
    }

    @Override
    public void setRender(int render) {
        start(false);
        fire("set-render", render);
        
        context.setRender(render, onSetRender.bind(this));
    }

    public void onSetRender(ActionResult result) {
        onResult(result);
        fire("after:set-render", result);
        finish();
    }

    @Override
    public void uploadFile(String property, Object file) {
        start(false);
        fire("upload-file", property, file);
        // the file goes to the module's upload URL, which reports its progress to getUploadInfo
        Javascript.mvc.uploadFile(element, module, file, onUploadFile.bind(this, property, file));
    }

    public void onUploadFile(String property, Object file, ActionResult result) {
        onResult(result);
        // The property is part of the event name, so listeners subscribe per field: for property
        // "photo" the event is "after:upload-file:photo".
        fire("after:upload-file:"+property, file, result);
        finish();
    }

    @Override
    public void getUploadInfo(String property) {
        start(false);
        fire("get-upload-info", property);
        context.getUploadInfo(property, onGetUploadInfo.bind(this, property));
    }

    public void onGetUploadInfo(String property, ActionResult result) {
        onResult(result);
        fire("after:get-upload-info:"+property, result);
        finish();
    }

    @Override
    public void cancelUpload(String property) {
        start(false);
        fire("cancel-upload", property);
        context.cancelUpload(property, onCancelUpload.bind(this, property));
    }

    public void onCancelUpload(String property, ActionResult result) {
        onResult(result);
        fire("after:cancel-upload:"+property, result);
        finish();
    }

    @Override
    public void setProperty(String property, Object val) {
        // An invalid property is ignored without calling start, so no finish is pending.
        if(Javascript.mvc.isValid(property)) {
            start(false);
            Javascript.debugPrint("setProperty("+property+"): started");
            
            // The local bean and the "set:" listeners are updated before the server answers, so
            // the view sees the new value at once.
            Javascript.setNestedBeanProperty(bean, property, val);
            fireSetProperty(null, property);

            // Only the first change after a reset reports dirty; later edits skip updateDirty.
            if(dirtyEnabled && !dirty) {
                dirty = true;
                Javascript.mvc.updateDirty(dirty);
            }
            
            // The value goes to the server as JSON from BaseFormField.toJson; the raw value is
            // kept for the callback and the after event.
            Synced.run(context.setProperty.curry(property, BaseFormField.toJson(val)), onSetProperty.bind(this, property, val), synced);
        }
    }

    public void onSetProperty(String property, Object val, ActionResult result) {
        onResult(result);
        fire("after:set-property", property, val, result);
        Javascript.debugPrint("onSetProperty("+property+"): finished");
        finish();
    }

    @Override
    public void setPropertyValue(String property, Object val) {
        // Local-only write: no start, no server call and no dirty change, only the bean and the
        // "set:" events.
        if(Javascript.mvc.isValid(property)) {
            Javascript.setNestedBeanProperty(bean, property, val);
            fireSetProperty(null, property);
        }
    }

    /**
     * Fires "set:" for every prefix of the path, and for indexed paths also the index-free "[]"
     * form. For "items[2].name" the events are set:items, set:items[], set:items[].name,
     * set:items[2] and set:items[2].name. For "a.b" they are set:a and set:a.b. For "items[]" the
     * indexed branch is skipped, because ']' directly follows '['.
     */
    private void fireSetProperty(String parent, String property) {
        String prefix = parent != null ? parent : "";
        
        int idx = property.indexOf('.');
        int idx2 = property.indexOf('[');
        // Split at a dot only when it comes before any '[', so "a.b[0]" splits at the dot and
        // "a[0].b" splits at the bracket.
        if(idx != -1 && (idx2 == -1 || idx < idx2)) {
            String nested = property.substring(0, idx);
            fireSetProperty(prefix, nested);
            fireSetProperty(prefix + nested + ".", property.substring(idx+1));
        }
        else {
            if(idx2 != -1) {
                String nested = property.substring(0, idx2);
                fireSetProperty(prefix, nested);
                int idx3 = property.indexOf(']');
                String childProp = property.substring(idx3+1);
                // childProp keeps its leading dot, so the recursion fires the bare "items[]" first
                // and then continues with "items[].name".
                fireSetProperty(prefix + nested + "[]", childProp);
                if(idx3 > idx2 + 1) {
                    fireSetProperty(prefix + property.substring(0, idx3+1), childProp);
                }
            }
            else {
                fire("set:"+prefix+property, this);
            }
        }
    }

    @Override
    public Object getProperty(String property) {
        if(Javascript.mvc.isValid(property)) {
            // "$root." is six characters long; stripping it reads the path from the top of this
            // page's bean.
            String prop = property.startsWith("$root.") ? property.substring(6) : property;
            return Javascript.getNestedBeanProperty(bean, prop);
        }
        else {
            return null;
        }
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void disableDirty() {
        this.dirtyEnabled = false;
    }

    @Override
    public void updateDirty(String msg) {
        if(dirtyEnabled && !dirty) {
            dirty = true;
            Javascript.mvc.updateDirty(dirty);
        }
    }

    @Override
    public void resetDirty() {
        if(dirtyEnabled && dirty) {
            dirty = false;
            Javascript.mvc.updateDirty(dirty);
        }
    }
    
    /**
     * Wraps func in start(true)/finish only when nothing is running. Inside a running operation,
     * for example a render triggered by onResult, the outer operation's finish stays the one that
     * ends it.
     */
    protected void runSuspended(Function func) {
        boolean suspended = false;
        
        if(!isRunning()) {
            start(true);
            suspended = true;
        }
        
        func.call();
        
        if(suspended) {
            finish();
        }
    }

    /**
     * Dirty is reset for the new bean, and it renders in view mode (0) when the view is read-only,
     * otherwise in edit mode (1).
     */
    public void viewBean(Object newBean) {
        bean = newBean;
        resetDirty();

        if(view.isReadOnly()) {
            renderBean(0);
        }
        else {
            renderBean(1);
        }
    }
    
    public void renderBean(int render) {
        runSuspended(doRenderBean.bind(this, render));
    }

    private void doRenderBean(int render) {
        // Only 0 means view mode; any other render value opens the edit mode.
        if(render == 0) {
            view.view();
        }
        else {
            view.edit();
        }
        view.setData(bean);
        view.focus();
    }
    
    /**
     * A result that is not valid is ignored entirely.
     */
    protected void onResult(ActionResult result) {
        if(Javascript.mvc.isValid(result)) {
            // The server's dirty value is taken only when it is present and differs from the local
            // one, so updateDirty is not called for unchanged state.
            if(dirtyEnabled && Javascript.mvc.isValid(result.dirty) && dirty != result.dirty) {
                dirty = result.dirty;
                Javascript.mvc.updateDirty(dirty);
            }
            
            // On reload the bean is replaced by result.data, "update-data" is fired, and the bean
            // is re-rendered in the mode given by result.render.
            if(result.reload) {
                bean = result.data;
                fire("update-data");
                renderBean(result.render);
            }
            
            // Messages are always either shown or cleared, so a result without messages wipes the
            // ones from earlier calls.
            if(!Underscore.U_.isUndefined(result.messages)) {
                Messages.showMessages(result.messages);
            }
            else {
                Messages.clearAllMessages();
            }
        }
    }

    @Override
    protected void onLeave() {
        // A dirty form is only logged here; leaving goes ahead through super.onLeave.
        if(isDirty()) {
            Javascript.debugPrint("leaving dirty form");
        }
        super.onLeave();
    }

    @Override
    public FormPage getPage() {
        return this;
    }

    public boolean hasPrev() {
        // Reads the bean's "first" value. hasPrev is false when that value is missing or is true,
        // either as a boolean or as the string "true".
        Object isFirst = Javascript.get(bean, "first");
        return isFirst != null && isFirst != "true" && (Boolean)isFirst != true;
    }
    
}
