/*
 * Holds one bean per page and exposes remote methods that browser scripts call through DWR to read
 * and change its properties, edit list-valued properties row by row, load, create, save, copy or
 * delete it, and follow file uploads. Most editing calls take the same path: they clear stale
 * messages, run the validation callbacks registered along the property path, bind the value only
 * when no blocking error remains, mark the form dirty, then run property callbacks and re-send
 * either the whole bean or only the messages. Named actions run under an optional per-action lock,
 * with a validator step before processing. Loading fetches the bean by id or creates a fresh one,
 * then publishes it and any parent beans into the shared context map before the page shows it.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.TextBean;
import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.bean.core.EditableBean;
import cz.drabevex.mvc.bean.core.ShrinkableBean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.FormView;
import cz.drabevex.mvc.components.NestedViewElement;
import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.actions.BackAction;
import cz.drabevex.mvc.components.actions.ClearAction;
import cz.drabevex.mvc.components.actions.CopyAction;
import cz.drabevex.mvc.components.actions.DeleteAction;
import cz.drabevex.mvc.components.actions.EditAction;
import cz.drabevex.mvc.components.actions.GoUpAction;
import cz.drabevex.mvc.components.actions.GroupActionElement;
import cz.drabevex.mvc.components.actions.NewAction;
import cz.drabevex.mvc.components.actions.NewEntryAction;
import cz.drabevex.mvc.components.actions.NextAction;
import cz.drabevex.mvc.components.actions.PrevAction;
import cz.drabevex.mvc.components.actions.RemoteActionElement;
import cz.drabevex.mvc.components.actions.SaveAction;
import cz.drabevex.mvc.components.actions.SaveAndUpAction;
import cz.drabevex.mvc.components.actions.SubmitAction;
import cz.drabevex.mvc.components.actions.ViewAction;
import cz.drabevex.mvc.components.form.BeanTableElement;
import cz.drabevex.mvc.components.form.CheckboxElement;
import cz.drabevex.mvc.components.form.CurrencyElement;
import cz.drabevex.mvc.components.form.DateElement;
import cz.drabevex.mvc.components.form.DateTimeElement;
import cz.drabevex.mvc.components.form.EmailElement;
import cz.drabevex.mvc.components.form.EntryTableElement;
import cz.drabevex.mvc.components.form.EntryTableGridElement;
import cz.drabevex.mvc.components.form.EnumTableElement;
import cz.drabevex.mvc.components.form.EnumerationElement;
import cz.drabevex.mvc.components.form.FileUploadElement;
import cz.drabevex.mvc.components.form.FlagsElement;
import cz.drabevex.mvc.components.form.IdElement;
import cz.drabevex.mvc.components.form.LinkElement;
import cz.drabevex.mvc.components.form.NumberElement;
import cz.drabevex.mvc.components.form.PasswordElement;
import cz.drabevex.mvc.components.form.PopupElement;
import cz.drabevex.mvc.components.form.PopupWinElement;
import cz.drabevex.mvc.components.form.RadioElement;
import cz.drabevex.mvc.components.form.RadioGroupElement;
import cz.drabevex.mvc.components.form.SectionElement;
import cz.drabevex.mvc.components.form.SelectElement;
import cz.drabevex.mvc.components.form.SliderElement;
import cz.drabevex.mvc.components.form.TabElement;
import cz.drabevex.mvc.components.form.TabGroupElement;
import cz.drabevex.mvc.components.form.TextElement;
import cz.drabevex.mvc.components.form.TextareaElement;
import cz.drabevex.mvc.components.form.TimeElement;
import cz.drabevex.mvc.components.grid.CheckboxActionColumn;
import cz.drabevex.mvc.components.grid.DeleteRowColumn;
import cz.drabevex.mvc.components.grid.DummyColumn;
import cz.drabevex.mvc.components.grid.EditRowColumn;
import cz.drabevex.mvc.components.grid.HiddenColumn;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.interfaces.Action;
import cz.drabevex.mvc.interfaces.BaseBeanService;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanCallback;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.messages.WarningMessage;
import cz.drabevex.mvc.upload.OutputStreamListener;
import cz.drabevex.mvc.upload.UploadInfo;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.NumberUtils;
import cz.drabevex.mvc.validation.BeanValidator;
import cz.drabevex.mvc.validation.BeanValidatorCallback;
import cz.drabevex.mvc.validation.FieldValidator;
import cz.drabevex.mvc.validation.MetadataDrivenBeanValidator;
import cz.drabevex.mvc.validation.MetadataDrivenFieldValidator;
import cz.drabevex.mvc.validation.annotations.NotRequiredIfFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredIfFieldValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.annotations.RemoteMethod;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * The service is always called with Integer ids. Subclass names must end with BeanContext, because
 * getModule derives the module key from the class name and throws otherwise.
 */
public class BaseBeanContext<B extends SimpleBean, BS extends BaseBeanService<B, Integer>> extends PageContext<B, BS> implements BeanContextApi<B> {

    private final Logger log = LoggerFactory.getLogger(BaseBeanContext.class);

    /**
     * The bean being edited. Remote calls read and write it through Binder. It stays null until
     * create, loadBean, populate or one of the invoke methods sets it.
     */
    protected B bean;
    /**
     * Whole-bean validator used by invokeValidator, and by addEntryTableRow to check a row
     * template. The raw cast bridges the generic type. setBeanValidator can replace it, or set it
     * to null.
     */
    protected BeanValidator<B> beanValidator = (BeanValidator) new MetadataDrivenBeanValidator();
    /**
     * Checks a single raw string value in setProperty, before that value is bound to the bean.
     */
    protected FieldValidator<B> fieldValidator = (FieldValidator) new MetadataDrivenFieldValidator();
    /**
     * Maps property paths, with list indexes written as [], to callbacks. It stays empty until
     * setCallbacks injects a map. Both callback walks below look entries up here.
     */
    protected Map<String, Component<B>> callbacks = Collections.emptyMap();
    /**
     * Mirrors whether the browser has been told the form is dirty. updateDirty and resetDirty send
     * their page call only when this flag flips.
     */
    protected boolean dirty = false;
    /**
     * Render mode. showBean treats 1 as edit mode and any other value as read-only display. It is
     * -1 until a mode is chosen or set remotely.
     */
    protected int render = -1;
    /**
     * Modules whose beans initBeanContextAfterLoad loads into the context map alongside this
     * module's bean.
     */
    protected List<String> parentContexts = Collections.emptyList();
    protected List<String> childContexts = Collections.emptyList();

    @Override
    @RemoteMethod
    public final void setRender(int render) {
        // The previous mode is kept so the hook can compare it with the new one.
        int oldRender = this.render;
        this.render = render;
        // The hook runs after the field is updated, so it sees the new mode in render and the old
        // one in its argument.
        onChangeRenderMode(oldRender);
    }

    @Override
    @RemoteMethod
    public final Object getProperty(String property) {
        try {
            log.debug("bean." + property + " == '" + Binder.get(bean, property) + "'");
            return Binder.get(bean, property);
        } catch (Throwable e) {
            // Every remote method wraps any Throwable with dispatchError and throws what that
            // returns, so failures reach the caller in one form.
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public final void setProperty(String property, String value) {
        log.debug("bean." + property + " = '" + value + "'");
        try {
            // Only general messages and this property's own messages are cleared. Errors on other
            // fields stay visible while the user edits this one.
            messages.removeNonFieldMessages();
            messages.removeFieldMessages(property);

            // If bean has not valid property value (ex. string instead of number),
            // it can prevent to change another field marked to @RequiredIf annotation.
            // i.e. In case of @RequiredIf is not satisfied then @RequiredIf is not validated.
            // We must remove all field error messages to be able change field.
            for (Message m : messages.getErrors()) {
                // Only binding errors are inspected. Suppose field b carries a RequiredIf rule on
                // field a and already has a binding error. Setting a then removes b's errors, so
                // the new value of a can change whether b is required at all.
                if (m instanceof PropertyBindError) {
                    String validatedProperty = ((PropertyBindError) m).getProperty();

                    // remove @RequiredIf field errors if need
                    RequiredIfFieldValidator validator1 = Binder.requiredIfValidator(bean, validatedProperty);
                    // The continue skips the NotRequiredIf check, because this property's messages
                    // are already gone.
                    if (validator1 != null && property.equals(validator1.property())) {
                        messages.removeFieldMessages(validatedProperty);
                        continue;
                    }

                    // remove @NotRequiredIf field errors if need
                    NotRequiredIfFieldValidator validator2 = Binder.notRequiredIfValidator(bean, validatedProperty);
                    if (validator2 != null && property.equals(validator2.property())) {
                        messages.removeFieldMessages(validatedProperty);
                    }
                }
            }

            // The raw string is validated before binding, so a value that fails here never reaches
            // the bean.
            messages.add(fieldValidator.validate(bean, property, value));
            // Callbacks for every prefix of the path may add errors. Those errors also block the
            // bind below if they are filed under this property.
            processValidationCallbacks(property);

            // Only this property's field errors block the bind. Errors left on other fields do
            // not, unlike the row methods below, which check hasErrors across all messages.
            if (!messages.hasFieldErrors(property)) {
                Binder.set(bean, property, value);
                updateDirty();
                // A true result means some callback changed other data, so the whole bean is sent
                // again. Otherwise only the messages are refreshed.
                if (processPropertyCallbacks(property)) {
                    showBean();
                } else {
                    showMessages();
                }
            } else {
                showMessages();
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public void setEnumListProperty(String property, List value) {
        try {
            messages.removeNonFieldMessages();
            messages.removeFieldMessages(property);

            processValidationCallbacks(property);
            Binder.set(bean, property, value);

            if (processPropertyCallbacks(property)) {
                showBean();
            } else {
                showMessages();
            }

            updateDirty();
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public void populate(B b) {
        try {
            // Replaces the bean outright and clears the dirty flag. Nothing is validated, rendered
            // or published to the context map.
            this.bean = b;
            resetDirty();
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public final Object addEntryRow(String property) {
        try {
            messages.removeNonFieldMessages();
            messages.removeFieldMessages(property);

            processValidationCallbacks(property);

            // Any error blocks the new row, even one on an unrelated field, because hasErrors
            // checks every message.
            if (!messages.hasErrors()) {
                Type type = Binder.type(bean, property);
                // The list is changed in place, so the property must hold a non-null, modifiable
                // list.
                List<? super Object> list = (List<? super Object>) Binder.get(bean, property);

                // The element class comes from the property's declared generic type. For example,
                // List<Item> yields Item.
                Class entryClazz = Binder.listEntryType(type);

                // A new instance is appended at the end. It is returned so the client can render
                // the new row.
                Object row = createBeanInstance(entryClazz);
                list.add(row);
                if (processPropertyCallbacks(property)) {
                    showBean();
                } else {
                    showMessages();
                }
                updateDirty();
                return row;
            } else {
                showMessages();
            }
            return null;
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public final Object addEntryTableRow(String property, int rowNum) {
        try {
            messages.removeNonFieldMessages();
            messages.removeFieldMessages(property);

            processValidationCallbacks(property);

            if (!messages.hasErrors()) {
                List<? super Object> list = (List<? super Object>) Binder.get(bean, property);
                Object template = Binder.get(bean, property + "Template");
                // The template object itself becomes the row. clearEntryTableForm and
                // populateEntryTableRow each install a new template instance afterwards.
                Object row = template;
                // row order is 1-based
                Binder.set(row, "poradi", Integer.toString(rowNum + 1));

                ((BeanValidator) beanValidator).validateBean(property + "Template", template, messages);

                // Errors the validator files for the template block the row from being stored, and
                // only messages are shown.
                if (!messages.hasErrors()) {

                    // Any rowNum at or beyond the size appends. For example, rowNum 5 on a list of
                    // 3 adds the row as the fourth element; the list is not padded.
                    if (rowNum >= list.size()) {
                        list.add(row);
                    } else {
                        list.set(rowNum, row);
                    }
                    if (processPropertyCallbacks(property)) {
                        showBean();
                    } else {
                        showMessages();
                    }
                    updateDirty();
                    return row;
                } else {
                    showMessages();
                }
            } else {
                showMessages();
            }
            return null;
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public final void populateEntryTableRow(String property, int rowNum) {
        try {
            // Prepares row rowNum for editing. A fresh instance of the element type is filled
            // through Binder.copyBeanProperties and becomes the template, so the template and the
            // listed row are separate objects.
            List<?> list = ((List<?>) Binder.get(bean, property));
            // A rowNum outside the list makes get throw, and that error goes to dispatchError.
            Object row = list.get(rowNum);

            Type type = Binder.type(bean, property);
            Class entryClazz = Binder.listEntryType(type);
            Object template = createBeanInstance(entryClazz);

            Binder.copyBeanProperties(row, template);

            Binder.set(bean, property + "Template", template);
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public final Object clearEntryTableForm(String property) {
        try {
            Type type = Binder.type(bean, property);
            Class entryClazz = Binder.listEntryType(type);
            Object template = createBeanInstance(entryClazz);

            Binder.set(bean, property + "Template", template);
            return template;
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public final void addEnumEntryRow(String property, String value) {
        try {
            messages.removeNonFieldMessages();
            messages.removeFieldMessages(property);

            processValidationCallbacks(property);

            if (!messages.hasErrors()) {
                Type type = Binder.type(bean, property);
                List<? super Object> list = (List<? super Object>) Binder.get(bean, property);
                Class entryClazz = Binder.listEntryType(type);
                // The string is read according to the element type: an enum constant name, a
                // TextBean text, or an integer id for a Bean subtype. Any other element type adds
                // nothing, but callbacks and the dirty update still run.
                if (Enum.class.isAssignableFrom(entryClazz)) {
                    // Enum.valueOf throws for a name that is not a constant of the type, and that
                    // error goes to dispatchError.
                    list.add(Enum.valueOf(entryClazz, value));
                } else if (TextBean.class.isAssignableFrom(entryClazz)) {
                    list.add(new TextBean(value));
                } else if (Bean.class.isAssignableFrom(entryClazz)) {
                    // A non-numeric value makes new Integer throw NumberFormatException, and that
                    // error goes to dispatchError.
                    Bean _bean = (Bean) createBeanInstance(entryClazz, new Integer(value));
                    list.add(_bean);
                }
                if (processPropertyCallbacks(property)) {
                    showBean();
                } else {
                    showMessages();
                }
                updateDirty();
            } else {
                showMessages();
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public final void addBeanTableRow(String property, String module, Integer id) {
        try {
            messages.removeNonFieldMessages();
            messages.removeFieldMessages(property);

            processValidationCallbacks(property);

            if (!messages.hasErrors()) {
                Type type = Binder.type(bean, property);
                List<? super Object> list = (List<? super Object>) Binder.get(bean, property);
                Class entryClazz = Binder.listEntryType(type);
                // The row bean is built from both a module name and an id. Element types that are
                // not beans leave the list unchanged.
                if (Bean.class.isAssignableFrom(entryClazz)) {
                    Bean _bean = (Bean) createBeanInstance(entryClazz, module, id);
                    list.add(_bean);
                }
                if (processPropertyCallbacks(property)) {
                    showBean();
                } else {
                    showMessages();
                }
                updateDirty();
            } else {
                showMessages();
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public final void deleteEntryRow(String property, int rowNum) {
        try {
            messages.removeNonFieldMessages();
            messages.removeFieldMessages(property);

            Object template = Binder.get(bean, property + "Template");
            // Only an EntryBean template has its id cleared. Any other template is left as it is.
            if (template instanceof EntryBean) {
                ((EntryBean) template).setId(null);
            }
            List<?> list = ((List<?>) Binder.get(bean, property));
            // rowNum is an int, so this is List.remove by index, not by value. An index out of
            // range throws.
            list.remove(rowNum);

            if (processPropertyCallbacks(property)) {
                showBean();
            } else {
                showMessages();
            }
            updateDirty();
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public void loadBean(Integer id) {
        try {
            // currentId only feeds the debug log line below.
            Integer currentId = 0;
            if (bean != null && bean instanceof BeanWithId) {
                // An empty bean is logged as id 0.
                currentId = bean.empty() ? 0 : ((BeanWithId) bean).getId().intValue();
                if (log.isDebugEnabled()) {
                    HttpServletRequest request = WebContextFactory.get().getHttpServletRequest();
                    log.debug("[" + request.getHeader("Script-Session-Id") + "] loadBean: beanId=" + currentId);
                }
            }
            // A non-zero id always reloads from the service and drops the current messages.
            // Otherwise an existing bean is kept as it is, and a new one is made only when none
            // exists.
            if (NumberUtils.isNotZero(id)) {
                messages.clear();
                createBeanFromId(id);
                initBeanContextAfterLoad();
                initBeanAfterLoad();
            } else if (bean == null) {
                log.warn("loadBean: bean == null");
                messages.clear();
                loadBeanWithoutId();
                initBeanContextAfterLoad();
                initBeanAfterLoad();
            }
            // The service may leave bean null. In that case only a warning is shown, and neither
            // rendering nor the dirty reset happens.
            if (bean == null) {
                log.error("Cannot create bean instance");
                messages.add(new WarningMessage("warning.bean.not.found"));
                showMessages();
            } else {
                // The mode is chosen before showBean so the bean is rendered in that mode.
                chooseRenderMode();
                showBean();
                resetDirty();
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public void loadNextBean() {
    }

    @Override
    @RemoteMethod
    public void loadPrevBean() {
    }

    /**
     * Called after a load and after a successful action. Subclasses override it to pick the mode;
     * the default always edits.
     */
    protected void chooseRenderMode() {
        // 1 = edit mode
        render = 1;
    }

    protected void onChangeRenderMode(int oldRender) {
    }

    @Override
    @RemoteMethod
    public void createBean() {
        // Unlike save, copy and delete, the dirty flag is reset even when the action was skipped
        // or did not process.
        invokeAction(newAction.actionName, null);

        try {
            resetDirty();
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public void saveBean() {
        // Dirty is reset only when invokeAction returns true, which means the action's process
        // step ran.
        if (invokeAction(saveAction.actionName, null)) {
            resetDirty();
        }
    }

    @Override
    @RemoteMethod
    public void copyBean() {
        if (invokeAction(copyAction.actionName, null)) {
            resetDirty();
        }
    }

    @Override
    @RemoteMethod
    public void deleteBean() {
        if (invokeAction(deleteAction.actionName, null)) {
            resetDirty();
        }
    }

    @Override
    @RemoteMethod
    public final boolean invokeAction(String actionName, String[] params) {
        // A null name is rejected before any lock is taken or any message is cleared.
        if (actionName == null) {
            throw new IllegalArgumentException("action name is required");
        }
        try {
            // When a lock exists for this name, a call that cannot acquire it within
            // synchronizationTimeout milliseconds returns false without running the action.
            Lock lock = getActionLock(actionName);
            if (lock != null && !lock.tryLock(synchronizationTimeout, TimeUnit.MILLISECONDS)) {
                return false;
            }
            try {
                log.debug("invoke action: " + actionName);
                // An unknown name yields null, which fails both instanceof checks. Only messages
                // are then shown, and the method returns false.
                Action<B> action = actions.get(actionName);
                // Messages are cleared so that each action reports only its own results.
                messages.clear();

                if (action instanceof BeanValidatorCallback) {
                    log.debug("action implements validator");
                    BeanValidatorCallback<B> validator = (BeanValidatorCallback<B>) action;
                    messages.add(validator.validate(this, bean));
                }
                // Validation errors stop processing, and an action that is not a BeanAction is
                // never processed.
                if (!messages.hasErrors() && action instanceof BeanAction) {
                    log.debug("process action: " + actionName);
                    BeanAction<B> beanAction = (BeanAction<B>) action;
                    // Both outcomes of process return true: true re-renders the bean in the chosen
                    // mode, and false only shows messages. The method returns false only when
                    // processing did not happen.
                    if (beanAction.process(this, bean, params, messages)) {
                        chooseRenderMode();
                        showBean();
                        return true;
                    } else {
                        showMessages();
                        return true;
                    }

                } else {
                    showMessages();
                }
            } finally {
                // The lock is released even when processing throws, before the outer catch wraps
                // the error.
                if (lock != null) {
                    lock.unlock();
                }
            }
            return false;
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    public void create(HttpServletRequest request, String page) {
        super.create(request, page);

        Integer beanId = getBeanIdFromRequest();
        // Both null and 0 mean that no id was given.
        if (beanId != null && beanId != 0) {
            if (log.isDebugEnabled()) {
                log.debug("[" + request.getAttribute("__pageContextId__") + "] create: beanId=" + beanId);
            }
            createBeanFromId(beanId);
        } else {
            loadBeanWithoutId(request);
        }
        // The context map is filled before the subclass hook runs, so the hook can read parent
        // beans.
        initBeanContextAfterLoad();
        initBeanAfterLoad(request);
    }

    @Override
    @RemoteMethod
    public void uploadFile(String property, MultipartFile file) {
        try {
            messages.removeNonFieldMessages();
            if (log.isDebugEnabled()) {
                if (file != null) {
                    log.debug("upload: " + property + ", file=" + file.getOriginalFilename());
                } else {
                    log.debug("upload: " + property + ", file==null");
                }
            }
            Binder.set(bean, property, file);
            showMessages();
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public UploadInfo getUploadInfo(String property) {
        try {
            final HttpServletRequest req = WebContextFactory.get().getHttpServletRequest();

            String suffix = property;
            // An entry stored under the bare key "UPLOAD_INFO_" takes precedence over the
            // per-property key "UPLOAD_INFO_" + property.
            if (req.getSession().getAttribute("UPLOAD_INFO_") != null) {
                suffix = "";
            }
            UploadInfo uploadInfo = ((UploadInfo) req.getSession().getAttribute("UPLOAD_INFO_" + suffix));
            if (uploadInfo != null) {
                // Once done, both session entries are cleared, so the next poll gets an empty
                // UploadInfo. The form is marked dirty and property callbacks run, once per
                // finished upload.
                if (uploadInfo.isDone()) {
                    req.getSession().setAttribute("UPLOAD_INFO_" + suffix, null);
                    req.getSession().setAttribute("PROGRESS_LISTENER_" + suffix, null);
                    updateDirty();
                    if (processPropertyCallbacks(property)) {
                        showBean();
                    } else {
                        showMessages();
                    }
                }
                return uploadInfo;
            } else {
                // When no upload is recorded, an empty info object is returned instead of null.
                return new UploadInfo();
            }

        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    @Override
    @RemoteMethod
    public void cancelUpload(String property) {
        final HttpServletRequest req = WebContextFactory.get().getHttpServletRequest();

        String suffix = property;
        // The same key rule as in getUploadInfo applies: a listener under the bare key wins over
        // the per-property one.
        if (req.getSession().getAttribute("PROGRESS_LISTENER_") != null) {
            suffix = "";
        }

        OutputStreamListener listener = (OutputStreamListener) req.getSession().getAttribute("PROGRESS_LISTENER_" + suffix);
        if (listener != null) {
            // An upload with no stored listener is left alone.
            listener.abort();
        }
    }

    @Override
    @RemoteMethod
    public List<String> autocomplete(String query) {
        try {
            String property = null;
            String autocompQuery = query;
            // A query of the form "prop#text" targets a property. For example, "city#Pra" gives
            // property "city" and query "Pra". Without '#', property stays null and the whole
            // query is used.
            if (StringUtils.isNotBlank(query)) {
                // check property prefix
                int propertyDelim = query.indexOf('#');
                // The split happens at the first '#', so any later '#' stays part of the query
                // text.
                if (propertyDelim != -1) {
                    property = query.substring(0, propertyDelim);
                    autocompQuery = query.substring(propertyDelim + 1);
                }
            }
            List<String> result = CollectionUtils.newList();
            getAutocompleteChoices(autocompQuery, property, result);
            return result;
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    protected void getAutocompleteChoices(String query, String property, List<String> result) {
        // By default the choices are the label texts of the enum labels filtered by property and
        // query.
        for (EnumLabel label : getFilteredEnumLabels(property, query)) {
            result.add(label.getLabelText());
        }
    }

    @Override
    public B getBean() {
        return bean;
    }

    @Override
    public Messages invokeValidator() {
        // Collects the validator's messages, then passes them to the validateBean hook. It throws
        // only when the validator has been set to null.
        if (beanValidator != null) {
            Messages msgs = beanValidator.validate(this, bean);
            validateBean(msgs);
            return msgs;
        } else {
            throw new IllegalStateException("Bean has not defined validator!");
        }
    }

    /**
     * Hook for additional bean validation, called after the bean validator.
     */
    protected void validateBean(Messages msgs) {
    }

    @Override
    public void invokeCreateMethod() {
        // Replaces the bean with a new instance from the service and publishes it. It does not
        // render anything or reset dirty.
        bean = ((BaseBeanService<B, Integer>) beanService).create();

        initBeanContextAfterLoad();
        initBeanAfterLoad();
    }

    @Override
    public void invokeLoadMethod() {
        // A non-empty bean with an id is reloaded by that id. Otherwise the bean is replaced with
        // a newly created one.
        if (bean != null && bean.notEmpty() && bean instanceof BeanWithId) {
            createBeanFromId(((BeanWithId) bean).getId());
        } else {
            loadBeanWithoutId();
        }
        initBeanContextAfterLoad();
        initBeanAfterLoad();
    }

    @Override
    public void invokeSaveMethod() {
    }

    @Override
    public void invokeDeleteMethod() {
    }

    @Override
    public void addSaveSuccessMessage() {
        messages.add(new SuccessMessage("message.bean.saved"));
    }

    @Override
    public void invokeCopyMethod() {
        // The copy replaces the bean, but the context map still holds the previous bean until the
        // next load.
        bean = ((BaseBeanService<B, Integer>) beanService).copy(bean);
    }

    protected void createBeanFromId(Integer id) {
        // The service result is stored as is, so a missing bean leaves this field null; loadBean
        // checks for that.
        bean = ((BaseBeanService<B, Integer>) beanService).get(id);
    }

    /**
     * Inside a DWR call the hook receives the current request; outside one it receives null.
     */
    private final void loadBeanWithoutId() {
        if (WebContextFactory.get() != null) {
            loadBeanWithoutId(WebContextFactory.get().getHttpServletRequest());
        } else {
            loadBeanWithoutId(null);
        }
    }

    /**
     * The default ignores the request and creates a new bean. Overrides may use request
     * parameters.
     */
    protected void loadBeanWithoutId(HttpServletRequest request) {
        bean = ((BaseBeanService<B, Integer>) beanService).create();
    }

    /**
     * Gives the request-taking hook the same request resolution as loadBeanWithoutId.
     */
    final void initBeanAfterLoad() {
        if (WebContextFactory.get() != null) {
            initBeanAfterLoad(WebContextFactory.get().getHttpServletRequest());
        } else {
            initBeanAfterLoad(null);
        }
    }

    /**
     * Runs after the context map is filled. The request may be null outside a DWR call.
     */
    protected void initBeanAfterLoad(HttpServletRequest request) {
    }

    /**
     * Registers the bean under its module name, then loads each parent module's bean. A parent
     * that loads as null is skipped, so any earlier entry for that module stays in the map.
     */
    protected void initBeanContextAfterLoad() {
        if (bean != null) {
            contextMap.put(getModule(), bean);
        }
        for (String parentModule : parentContexts) {
            Object parentBean = loadBeanByModule(parentModule);
            if (parentBean != null) {
                contextMap.put(parentModule, parentBean);
            }
        }
    }

    protected boolean processPropertyCallbacks(String property) {
        boolean result = false;
        String nestedProperty = null;
        // Walks every prefix of the dotted path, outermost first, with indexes reduced to []. For
        // example, "rows[1].price" looks up "rows[]" and then "rows[].price".
        String propertyFragments[] = property.split("[.]");
        for (int i = 0; i < propertyFragments.length; i++) {
            // (simply)fix property with index (e.g. rows[1])
            if (propertyFragments[i].contains("[")) {
                // Only the text before the first '[' is kept, so "rows[1]" becomes "rows[]".
                propertyFragments[i] = propertyFragments[i].substring(0, propertyFragments[i].indexOf("[")) + "[]";
            }
            if (nestedProperty != null) {
                nestedProperty += "." + propertyFragments[i];
            } else {
                nestedProperty = propertyFragments[i];
            }
            @SuppressWarnings("rawtypes")
            Component<B> callback = callbacks.get(nestedProperty);
            // BeanCallback is for actions executed after change of some field
            if (callback instanceof BeanCallback) {
                // process is evaluated before the OR, so every matching callback runs even after
                // an earlier one has returned true.
                result = ((BeanCallback<B>) callback).process(this, bean, messages) || result;
            } else if (callback instanceof BeanAction) {
                // a BeanAction registered as callback is also processed on field change
                result = ((BeanAction<B>) callback).process(this, bean, null, messages) || result;
            }
        }
        // True when any callback asked for the whole bean to be sent again.
        return result;
    }

    /**
     * Uses the same prefix walk as processPropertyCallbacks, but runs only BeanValidatorCallback
     * entries and appends their messages.
     */
    protected void processValidationCallbacks(String property) {
        String nestedProperty = null;
        String propertyFragments[] = property.split("[.]");
        for (int i = 0; i < propertyFragments.length; i++) {
            // (simply)fix property with index (e.g. rows[1])
            if (propertyFragments[i].contains("[")) {
                propertyFragments[i] = propertyFragments[i].substring(0, propertyFragments[i].indexOf("[")) + "[]";
            }
            if (nestedProperty != null) {
                nestedProperty += "." + propertyFragments[i];
            } else {
                nestedProperty = propertyFragments[i];
            }
            @SuppressWarnings("rawtypes")
            Component<B> callback = callbacks.get(nestedProperty);
            if (callback instanceof BeanValidatorCallback) {
                messages.add(((BeanValidatorCallback<B>) callback).validate(this, bean));
            }
        }
    }

    protected void showBean() {
        // A non-null shrink filter always gets navLabel added. A ShrinkableBean is passed to
        // filter before the bean is sent.
        Set<String> shrinkFilter = getShrinkFilter();
        if (shrinkFilter != null) {
            shrinkFilter.add("navLabel");
            if (bean instanceof ShrinkableBean) {
                ((ShrinkableBean) bean).filter(shrinkFilter);
            }
        }
        // The page update is queued to the caller's script session, so this needs an active DWR
        // request context.
        Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {

            @Override
            public void run() {
                // 1 = edit mode
                if (render == 1) {
                    PageUtil.editBean(pageName, bean);
                    // In edit mode, the fields returned by checkFieldRights are hidden after the
                    // bean is shown.
                    List<String> disabledFields = checkFieldRights();
                    if (!disabledFields.isEmpty()) {
                        PageUtil.hideFields(pageName, disabledFields);
                    }
                } else {
                    PageUtil.showBean(pageName, bean);
                }
            }
        });
        // Messages are sent after the bean, whichever mode was used.
        showMessages();
    }

    /**
     * The default restricts no fields. Subclasses return the field names to hide in edit mode.
     */
    protected List<String> checkFieldRights() {
        return Collections.emptyList();
    }

    @Override
    public void updateDirty() {
        // An EditableBean is touched on every call, but the page call is sent only once per dirty
        // period.
        if (bean instanceof EditableBean) {
            ((EditableBean) bean).touch();
        }
        if (!dirty) {
            Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
                @Override
                public void run() {
                    // The page gets the localized text to use when confirming that the user wants
                    // to leave the form.
                    PageUtil.addPageCall(pageName, ".view.updateDirty", getLocalizedMessage("confirm.formUnload"));
                }
            });
            dirty = true;
        }
    }

    @Override
    public void resetDirty() {
        if (bean instanceof EditableBean) {
            ((EditableBean) bean).untouch();
        }
        // The page call is sent only when the flag was set, so repeated resets do not reach the
        // browser again.
        if (dirty) {
            Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
                @Override
                public void run() {
                    PageUtil.addPageCall(pageName, ".view.resetDirty");
                }
            });
            dirty = false;
        }
    }

    @Override
    protected Element getModel(ServletContext context, String model) throws IOException, DocumentException {
        // When the model root has a form child, that child becomes the model. Otherwise the root
        // itself is used.
        Element root = super.getModel(context, model);
        if (root.element("form") != null) {
            return root.element("form");
        } else {
            return root;
        }
    }

    // ------ Injected methods --------
    public void setCallbacks(Map<String, Component<B>> cb) {
        callbacks = cb;
    }

    public void setBeanValidator(BeanValidator<B> beanValidator) {
        this.beanValidator = beanValidator;
    }

    @Override
    public String getModule() {
        // For example, OrderBeanContext yields module "Order". indexOf finds the first occurrence,
        // so everything after the first BeanContext in the name is cut off.
        String classname = this.getClass().getSimpleName();
        if (classname.endsWith("BeanContext")) {
            return classname.substring(0, classname.indexOf("BeanContext"));
        }
        throw new IllegalStateException("Unsupported bean context class name!");
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // The default form components are added after those of the parent class.
        components.addAll(defaultFormComponents);
    }

    /**
     * Shared static instances that createBean, saveBean, copyBean and deleteBean use to look up
     * action names. The same objects are registered as components.
     */
    protected static final ActionElement newAction = new NewAction();
    protected static final ActionElement copyAction = new CopyAction();
    protected static final ActionElement saveAction = new SaveAction();
    protected static final ActionElement deleteAction = new DeleteAction();
    /**
     * Shared by every context of every subclass. The static block fills it once.
     */
    private static final Collection<Component<? extends SimpleBean>> defaultFormComponents = CollectionUtils.newList();
    static {
        defaultFormComponents.add(new FormView());
        defaultFormComponents.add(new TextElement());
        defaultFormComponents.add(new TextareaElement());
        defaultFormComponents.add(new EmailElement());
        defaultFormComponents.add(new IdElement());
        defaultFormComponents.add(new NumberElement());
        defaultFormComponents.add(new CurrencyElement());
        defaultFormComponents.add(new CheckboxElement());
        defaultFormComponents.add(new DateElement());
        defaultFormComponents.add(new DateTimeElement());
        defaultFormComponents.add(new TimeElement());
        defaultFormComponents.add(new PasswordElement());
        defaultFormComponents.add(new PopupElement());
        defaultFormComponents.add(new PopupWinElement());
        defaultFormComponents.add(new SelectElement());
        defaultFormComponents.add(new RadioElement());
        defaultFormComponents.add(new RadioGroupElement());
        defaultFormComponents.add(new EnumTableElement());
        defaultFormComponents.add(new EntryTableElement());
        defaultFormComponents.add(new EntryTableGridElement());
        defaultFormComponents.add(new BeanTableElement());
        defaultFormComponents.add(new FileUploadElement());
        defaultFormComponents.add(new LinkElement());
        defaultFormComponents.add(new SliderElement());
        defaultFormComponents.add(new FlagsElement());
        defaultFormComponents.add(new DeleteRowColumn());
        defaultFormComponents.add(new EditRowColumn());
        defaultFormComponents.add(new CheckboxActionColumn());
        defaultFormComponents.add(new DummyColumn());
        defaultFormComponents.add(new HiddenColumn());
        defaultFormComponents.add(new NestedViewElement());
        defaultFormComponents.add(new SectionElement());
        defaultFormComponents.add(new EnumerationElement());
        defaultFormComponents.add(new TabElement());
        defaultFormComponents.add(new TabGroupElement());
        defaultFormComponents.add(new EditAction());
        defaultFormComponents.add(new NewEntryAction());
        defaultFormComponents.add(new ViewAction());
        defaultFormComponents.add(new ClearAction());
        defaultFormComponents.add(new NextAction());
        defaultFormComponents.add(new PrevAction());
        defaultFormComponents.add(new SubmitAction());
        defaultFormComponents.add(new SaveAndUpAction());
        defaultFormComponents.add(new GoUpAction());
        defaultFormComponents.add(new BackAction());
        ((Collection) defaultFormComponents).add(newAction);
        ((Collection) defaultFormComponents).add(copyAction);
        ((Collection) defaultFormComponents).add(saveAction);
        ((Collection) defaultFormComponents).add(deleteAction);
        // The raw-collection adds above let ActionElement instances into the list despite its
        // generic type.
        defaultFormComponents.add(new RemoteActionElement());
        defaultFormComponents.add(new GroupActionElement());
    }

    public List<String> getParentContexts() {
        return parentContexts;
    }

    public void setParentContexts(List<String> parentContexts) {
        this.parentContexts = parentContexts;
    }

    public List<String> getChildContexts() {
        return childContexts;
    }

    public void setChildContexts(List<String> childContexts) {
        this.childContexts = childContexts;
    }

    /**
     * Returns the id of the bean registered for module in the context map. It returns null when
     * that bean is absent or has no id.
     */
    protected Integer getContextBeanId(String module) {
        Object contextBean = contextMap.get(module);
        if (contextBean instanceof BeanWithId) {
            return ((BeanWithId) contextBean).getId();
        }
        return null;
    }

    protected String getContextBeanIdParam(String module) {
        // For example, module "Order" gives "OrderId".
        return module + "Id";
    }

    protected String getContextBeanIdParam() {
        // Uses this context's own module name, as derived by getModule.
        return getContextBeanIdParam(getModule());
    }
}
