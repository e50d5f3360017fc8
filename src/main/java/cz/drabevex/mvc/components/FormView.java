/*
 * Runs a single-record form in the browser. It holds the current bean and the list of ViewElement
 * fields, and switches those fields between view mode (render 0) and edit mode (render 1).
 * showBean and editBean first store the bean and copy its values into every view through
 * setValues. They then redraw the fields and action buttons and finally call the page hooks.
 * Loading, saving, deleting and most field-level operations are passed to page.context with
 * callbacks, so init must supply page before any of them runs. The dirty flag and a swapped
 * window.onbeforeunload handler ask for confirmation before leaving with unsaved changes, and
 * numOfRequests tracks pending requests for isReady.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.form.TabContentElement;
import cz.drabevex.mvc.components.form.TabGroupElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.ElementOptions;
import cz.drabevex.mvc.js.FormViewOperation;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.util.PageUtil;
import cz.drabevex.mvc.util.SecurityUtils;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.dom4j.Attribute;

public class FormView extends Element implements TagHandler<Bean>, FormViewOperation
{
    /**
     * When set, focusView gives focus to this tab group instead of searching the element tree for
     * the first view.
     */
    public TabGroupElement rootTG;
    public FormPage page;
    public Object bean;
    public Object options;
    
    /**
     * Filled by addViewElement in the order views register; most loops below skip null entries.
     */
    public ViewElement[] views=new ViewElement[0];
    public String[] roles=new String[0];
    
    /**
     * Text that confirmClose returns as the unload prompt; it is set by updateDirty.
     */
    public String formUnloadMessage;
    /**
     * Keeps the window.onbeforeunload handler that was in place before updateDirty, so resetDirty
     * can put it back.
     */
    public Function beforeUnload;
    public boolean dirty=false;
        
    /**
     * Pending-request counter: editData resets it to 0, decRequestCount never takes it below 0,
     * and isReady is true only at 0.
     */
    public int numOfRequests=0;
    public int render=0; //0=view mode, 1=edit mode
    
    /**
     * These Function-typed fields share names with methods; calls such as onLoad.bind(this) and
     * confirmClose.bind(this) use them to pass callbacks bound to this form.
     */
    public Function loadBean;
    public Function onLoad;
    public Function loadNextBean;
    public Function loadPrevBean;
    public Function showBean;
    public Function editBean;
    public Function editData;
    private Function confirmClose;
    
    public FormView(){}
    
    /**
     * Marks the form changed and makes confirmClose the page's unload handler, keeping the
     * previous handler in beforeUnload; msg becomes the prompt text.
     */
    public void updateDirty(String msg){
        if (!dirty){
            beforeUnload=window.onbeforeunload;
        }
        dirty=true;
        formUnloadMessage=msg;
        window.onbeforeunload=confirmClose.bind(this);
    }    
    
    /**
     * Restores the unload handler saved by updateDirty and forgets the focused view; showBean and
     * PopupFormPage.onSubmit rely on this before showing fresh data or closing.
     */
    public void resetDirty(){
        dirty=false;
        page.focusElement=null;
        window.onbeforeunload=beforeUnload;
    }
    
    /**
     * Asks the context to load the bean with this id, with onLoad bound to this form as the
     * completion callback.
     */
    public void loadBean(Integer beanId){
        page.context.loadBean(beanId,onLoad.bind(this));
    }
    
    private void onLoad() {
        page.focusElement=null;
    }

    public void loadNextBean(){
        if (hasNext()){
            page.context.loadNextBean(onLoad.bind(this));
        }
    }

    /**
     * True only when the bean's "last" property is present and neither the string "true" nor
     * boolean true; for example last=false gives true, while a missing property gives false.
     */
    public boolean hasNext() {
        if (get(bean,"last")!=null && get(bean,"last")!="true" && !(Boolean)get(bean,"last")){
            return true;
        }
        return false;
    }

    public void loadPrevBean(){
        if (hasPrev()){
            page.context.loadPrevBean(onLoad.bind(this));
        }
    }
    
    /**
     * Same test as hasNext, on the bean's "first" property; a bean without it never offers a
     * previous record.
     */
    public boolean hasPrev() {
        if (get(bean,"first")!=null && get(bean,"first")!="true" && !(Boolean)get(bean,"first")){
            return true;
        }
        return false;
    }
    
    /**
     * Moves focus to the save action when one exists, which takes it off the field views.
     */
    public void blurView(){
        ActionElement saveAction=$Action("save");
        if (saveAction!=null){
            saveAction.focus();
        }
     }
    
    /**
     * Reveals the loading-content element and then picks the focus target in priority order: the
     * view named by options.focus, only if it is in edit mode; else rootTG; else the first "v:"
     * element in the tree. Errors from focus calls are swallowed.
     */
    public void focusView(){
        debugPrint("focusView");
        Element bodyDiv=$("loading-content");
        if (bodyDiv!=null){
            bodyDiv.show();
        }
        String focusProperty = (String)get(options,"focus");
        if (focusProperty != null){
            ViewElement view=$View(focusProperty);
            if (view!=null && view.render==1){
                try{
                    view.focus();
                }catch(Exception ignore){}                
            }
        }else if (this.rootTG != null){
            rootTG.focusContent();
        }else{
            focusFirstChildView(this);
        }
    }
    
    /**
     * Depth-first, in document order, looks for the first descendant whose id starts with "v:",
     * the prefix createViewElement gives every view. It returns true once that element is found
     * even if focusing it threw, so the search stops there.
     */
    private boolean focusFirstChildView(Element element) {
        Element[] childs = element.immediateDescendants();
        for (int i=0;i<length(childs);i++){
            if (childs[i].id!=null?childs[i].id.startsWith("v:"):false){
                try{
                    childs[i].focus();
                }catch(Exception ignore){}
                return true;
            }else{
                if (focusFirstChildView(childs[i])){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The order matters: bean must be set before setValues reads it, and render=0 before viewData
     * draws. resetDirty runs because freshly shown data has no unsaved changes, and the page hooks
     * come last.
     */
    public final void showBean(Object _bean) {
        bean=_bean;
        render=0;
        setValues();
        viewData();
        resetDirty();
        page.onLoad();
        page.onAfterLoad();
    }
    
    /**
     * Mirrors showBean for edit mode, but calls focusView instead of resetDirty, so any dirty
     * state and unload handler stay as they were.
     */
    public final void editBean(Object _bean) {
        bean=_bean;
        render=1;
        setValues();
        editData();
        focusView();
        page.onLoad();
        page.onAfterLoad();
    }
    
    /**
     * Copies each view's value from the current bean; it must run before showValue or editValue so
     * those draw the new data.
     */
    private void setValues() {
        for(int i=0;i<views.length;i++){
            ViewElement view=views[i];
            if (view!=null){
                debugPrint("view["+i+"].setValue: property="+view.property);
                view.setValueFromBean(bean);
            }
        }
    }
    
    /**
     * In view mode only the edit action is shown among these four; any action that does not exist
     * on the page is skipped.
     */
    private void initViewActions() {
        ActionElement viewAction=$Action("view");
        if (viewAction!=null){
            viewAction.hide();
        }
        ActionElement saveAction=$Action("save");
        if (saveAction!=null){
            saveAction.hide();
        }
        ActionElement saveAndUpAction=$Action("save-and-up");
        if (saveAndUpAction!=null){
            saveAndUpAction.hide();
        }
        ActionElement editAction=$Action("edit");
        if (editAction!=null){
            editAction.show();
        }
    }

    /**
     * Inverse of initViewActions: view, save and save-and-up are shown and edit is hidden.
     */
    private void initEditActions() {
        ActionElement viewAction=$Action("view");
        if (viewAction!=null){
            viewAction.show();
        }
        ActionElement saveAction=$Action("save");
        if (saveAction!=null){
            saveAction.show();
        }
        ActionElement saveAndUpAction=$Action("save-and-up");
        if (saveAndUpAction!=null){
            saveAndUpAction.show();
        }
        ActionElement editAction=$Action("edit");
        if (editAction!=null){
            editAction.hide();
        }
    }

    /**
     * Shows or hides next and prev according to the current bean's last and first flags.
     */
    private void initMiscActions() {
        ActionElement nextAction=$Action("next");
        if (nextAction!=null){
            if (hasNext()){
                nextAction.show();
            }else{
                nextAction.hide();
            }
        }
        ActionElement prevAction=$Action("prev");
        if (prevAction!=null){
            if (hasPrev()){
                prevAction.show();
            }else{
                prevAction.hide();
            }
        }
    }

    /**
     * Deregisters popups, switches each view to editing and clears its onChangeInProgress flag. It
     * then resets numOfRequests so isReady starts true, updates the action buttons, and calls
     * toggleDependent only after every value is drawn.
     */
    public void editData(){
        debugPrint("editData->");
        PopupManager.deregisterAll();
        for(int i=0;i<views.length;i++){
            ViewElement view=views[i];
            if (view!=null){
                debugPrint("editValue["+i+"]: "+view.property);
                view.editValue();
                view.onChangeInProgress=false;
            }
        }
        //reset initial guard value
        numOfRequests=0;
        initEditActions();
        initMiscActions();
        toggleDependent();
    }
    
    /**
     * Runs each view's processCallbacks; clear, viewData and editData all call it as their last
     * field step.
     */
    private void toggleDependent() {
        debugPrint("toggleDependent->");
        for(int i=0;i<views.length;i++){
            ViewElement view=views[i];
            if (view!=null){
                view.processCallbacks();
            }
        }
    }

    public void initDependent() {
        for(int i=0;i<views.length;i++){
            ViewElement view=views[i];
            if (view!=null){
                view.initDependent();
            }
        }        
    }
    
    /**
     * View-mode counterpart of editData; it does not touch numOfRequests.
     */
    public void viewData(){
        debugPrint("viewData->");
        PopupManager.deregisterAll();
        for(int i=0;i<views.length;i++){
            ViewElement view=views[i];
            if (view!=null){
                view.showValue();
            }
        }
        initViewActions();
        initMiscActions();
        toggleDependent();
    }
    
    /**
     * Empties every view and drops its edit-mode class before processCallbacks and page.onClear;
     * createBean and copyBean call this before asking the context for data.
     */
    public void clear(){
        for(int i=0;i<views.length;i++){
            ViewElement view=views[i];
            if (view!=null){
                view.clearValue();
                view.removeClassName("edit-mode");
            }
        }
        toggleDependent();
        page.onClear();
    }
    
    /**
     * Only adds the CSS class; populate calls it after the context has filled the bean.
     */
    public void setEditMode(){
        for(int i=0;i<views.length;i++){
            ViewElement view=views[i];
            if (view!=null){
                view.addClassName("edit-mode");
            }
        }
    }

    public void clearEditMode(){
        for(int i=0;i<views.length;i++){
            ViewElement view=views[i];
            if (view!=null){
                view.removeClassName("edit-mode");
            }
        }
    }
    
    /**
     * Names that match no view are skipped without error.
     */
    public void disableFields(String[] fields){
        for(int i=0;i<fields.length;i++){
            ViewElement view=$View(fields[i]);
            if (view!=null){
                view.disableView();
            }
        }
    }

    public void populate(){
        page.context.populate(bean);
        setEditMode();
    }
    
    /**
     * While Messages reports errors nothing is sent. Instead, each element with the error class
     * inside "content" is traced up its ancestors to the first tab-content element, and the
     * lowest-numbered tab found is activated before focusElt is scrolled into view. For example,
     * errors in tabs 2 and 0 activate tab 0. With no errors, the context saves and calls
     * page.onSave bound to the page.
     */
    public void saveBean(){
        if (Messages.hasErrors()){
            Element[] msgElts = $("content").getElementsByClassName("error");
            if (msgElts!=null){
                TabContentElement tc=null;
                Element focusElt=null;

                for(int i=0;i<msgElts.length;i++){
                    if (focusElt==null){
                        focusElt=msgElts[i];
                    }
                    Element[] ancestors = msgElts[i].ancestors();
                    for(int j=0;j<ancestors.length;j++){
                        // Reaching "content" ends the walk, so an error outside any tab leaves tc
                        // unchanged.
                        if (ancestors[j].id=="content"){
                            break;
                        }else if (ancestors[j].hasClassName("tab-content")){
                            // The ancestor listed just before the tab-content one is the element
                            // treated as the TabContentElement.
                            TabContentElement foundTc = (TabContentElement)ancestors[j-1];
                            // A smaller no replaces the current pick, so the first tab holding an
                            // error wins.
                            if (tc==null || tc.no>foundTc.no ){
                                tc=foundTc;
                                focusElt=msgElts[i];
                            }
                            break;
                        }
                    }
                }
                if (tc!=null){
                    tc.tg.activate(tc.no);
                }
                if (focusElt!=null){
                    focusElt.scrollTo();
                }
                return;
            }
        }else{
            page.context.saveBean(page.onSave.bind(page));
        }
    }
    
    public void deleteBean(){
        page.context.deleteBean(page.onDelete.bind(page));
    }

    public void createBean(){
        clear();
        page.context.createBean(page.onCreate.bind(page));
    }

    public void copyBean(){
        clear();
        page.context.copyBean(page.onCopy.bind(page));
    }

    /**
     * Must be called before any method that uses page or options; both stay null until then.
     */
    public final void init(FormPage formPage, Object opts){
        this.page = formPage;
        this.options = opts;
    }
    
    /**
     * The string returned here is what the browser's unload prompt shows while the form is dirty.
     */
    public String confirmClose() {
        return this.formUnloadMessage;
    }
    
    public boolean isReady() {
        if (numOfRequests==0){
            return true;
        }
        return false;
    }
    
    public void incRequestCount(){
        numOfRequests++;
    }
    
    public void decRequestCount(){
        if (numOfRequests>0){
            numOfRequests--;
        }
    }
    
    /**
     * The view goes to the end, so its index equals the length logged just before.
     */
    public void addViewElement(ViewElement v) {
        debugPrint("add views["+views.length+"]: property="+v.property);
        push(views, v);
    }
    
    /**
     * From here to invokeAction each method only forwards its arguments, handler callbacks
     * included, to the method of the same name on page.context.
     */
    public void setProperty(String property, Object val, Function handler) {
        page.context.setProperty(property,val,handler);
    }
    
    public void getProperty(String property, Function handler) {
        page.context.getProperty(property,handler);
    }
    
    public void populateEntryTableRow(String property, int rowNum) {
        page.context.populateEntryTableRow(property,rowNum);
    }
    
    public void addEntryTableRow(String property, int currentRow, Function handler) {
        page.context.addEntryTableRow(property,currentRow,handler);
    }
    
    public void deleteEntryRow(String property, int rowNum) {
        page.context.deleteEntryRow(property,rowNum);
    }
    
    public void clearEntryTableForm(String property, Function handler) {
        page.context.clearEntryTableForm(property,handler);
    }
    
    public void addEnumEntryRow(String property, Object val) {
        page.context.addEnumEntryRow(property,val);
    }
    
    public void getEnumLabels(String property, Function handler) {
        page.context.getEnumLabels(property,handler);
    }
    
    public void getFilteredEnumLabels(String property, String typedText, Function handler) {
        page.context.getFilteredEnumLabels(property,typedText,handler);
    }
    
    public void cancelUpload(String property) {
        page.context.cancelUpload(property);
    }
    
    public void getUploadInfo(String property, Function handler) {
        page.context.getUploadInfo(property,handler);
    }
    
    public void uploadFile(String property, Object val) {
        page.context.uploadFile(property,val);
    }
    
    public void addEntryRow(String property, Function handler) {
        page.context.addEntryRow(property,handler);
    }
    
    public void autocomplete(String query, Function handler) {
        page.context.autocomplete(query,handler);
    }
    
    public void invokeAction(String actionName, Object[] params, Function handler) {
        page.context.invokeAction(actionName,params,handler);
    }
    
    /**
     * Collects, in view order, the property of every view that begins with propertyPart; for
     * example "address" matches "address.city", and an empty string matches every view.
     */
    public String[] resolveFormElements(String propertyPart) {
        String[] formElements=new String[0];
        
        for (int i=0;i<views.length;i++){
            if (views[i].property.indexOf(propertyPart)==0){
                formElements[formElements.length]=views[i].property;
            }
        }
        
        return formElements;
    }
    
    /**
     * Copies source's members onto the action and initializes it. It then attaches the page and
     * its context before init(opts), so init can already use them.
     */
    public void initAction(ActionElement action, Object source, Object opts) {
        JSObject.extend(action,source);
        action.initialize();
        action.formPage=this.page;
        action.context=this.page.context;
        action.init(opts);
    }
    
    /**
     * property may be a nested path into the current bean; getBeanPropertyValue casts what it
     * reads to String.
     */
    public void setBeanPropertyValue(String property, Object val){
        setNestedBeanProperty(bean,property,val);
    }
    
    public String getBeanPropertyValue(String property){
        return (String)getNestedBeanProperty(bean,property);
    }    
    
    public String getContextPath() {
        return page.path;
    }
    
    public String getJsVersion() {
        return page.jsVersion;
    }
    
    public String getModule() {
        return page.module;
    }
    
    /**
     * Joins page.styles with the icon path versioned by Icons.addVer using page.jsVersion.
     */
    public String icon(String iconUri) {
        return page.styles+Icons.addVer(iconUri, page.jsVersion);
    }
    
    /**
     * Records the view as the page's focus element; resetDirty and onLoad clear it again.
     */
    public void focusElement(ViewElement view) {
        this.page.focusElement=view;
    }

    /**
     * Builds a span view for property and attaches it to parent before copying source's members
     * and running initialize and init. init therefore gets an element already in the tree,
     * together with the form operations it will call.
     */
    public static ViewElement createView(FormViewOperation view, Element parent, String property, Object source, ElementOptions opts) {
        ViewElement viewElt = createViewElement(property);
        if (viewElt!=null){
            parent.appendChild(viewElt);
            JSObject.extend(viewElt,source);
            viewElt.initialize();
            viewElt.init(view,opts);
        }
        return viewElt;
    }
    
    /**
     * The "v:" id prefix is what focusFirstChildView searches for, and mvc-view marks the element
     * as a view.
     */
    public static ViewElement createViewElement(String property) {
        ViewElement viewElt=(ViewElement)elem("span",
            new Object(){
                String id="v:"+property;
            }
        );
        viewElt.appendClassName("mvc-view");
        return viewElt;
    }
    
    /**
     * Takes the short class name as the prototype name and the current script session id. Under
     * that session, with a lock on the dom4j element, it writes the user's roles into a "roles"
     * attribute, replacing or adding it. It then hands the page name, the element's attributes and
     * the prototype to PageUtil.createForm. The lock keeps the roles written and the attributes
     * read together.
     */
    public boolean visitTag(final ModelVisitor visitor,final org.dom4j.Element element) {
        final String prototype = ClassUtils.getShortClassName(getClass());
        String sessionId = WebContextFactory.get().getScriptSession().getId();
            
        Browser.withSession(sessionId, new Runnable() {

            @Override
            public void run() {
                synchronized (element){
                    Attribute rolesAttr = element.attribute("roles");
                    if (rolesAttr != null) {
                        rolesAttr.setValue(SecurityUtils.rolesAsString());
                    } else {
                        element.addAttribute("roles", SecurityUtils.rolesAsString());
                    }
                    
                    PageUtil.createForm(visitor.pageContext.getPageName(), element.attributes(), prototype);
                }
            }
        });
        return ignoreChildren();
    }

    public boolean ignoreChildren() {
        return false;
    } 
    
	/**
	 * Name of the tag this handler processes.
	 */
	public String tagName() {
		return "form";
	}    
}
