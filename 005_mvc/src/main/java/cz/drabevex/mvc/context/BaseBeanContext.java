/*
 * Serves one form page from the server side and keeps a single bean in sync with its browser view
 * through remote DWR calls. Remote methods such as setProperty, the entry-table methods and
 * invokeAction follow the same steps: drop stale messages, run validation callbacks, change the
 * bean through Binder, run property callbacks, then either redraw the whole form with showBean or
 * only the messages. The bean, the messages, the render mode and the dirty flag are state shared
 * by all these calls. create builds the bean when the context starts, and loadBean replaces it
 * later. Each load then registers the bean and its configured parent beans in contextMap under
 * their module names. updateDirty and resetDirty push page calls only when the dirty flag changes,
 * so the browser's unload warning follows the bean's edit state.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.BeanWithId;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.EditableBean;
import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.ShrinkableBean;
import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.bean.TextBean;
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
import cz.drabevex.mvc.util.PageUtil;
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
 * Vychozi controller instance.
 *
 */
public class BaseBeanContext<B extends SimpleBean, BS extends BaseBeanService<B, Integer>> extends PageContext<B, BS> implements BeanContextApi<B> {

    private final Logger log = LoggerFactory. getLogger(BaseBeanContext.class);

    /**
     * Bean edited by this context. It stays null until create, populate, loadBean or an invoke
     * method assigns it, and almost every remote method reads it through Binder.
     */
    protected B bean;

    /**
     * Default validators that read metadata from the bean. invokeValidator throws
     * IllegalStateException if beanValidator has been replaced with null through setBeanValidator.
     */
    protected BeanValidator<B> beanValidator = new MetadataDrivenBeanValidator<B>();
    protected FieldValidator<B> fieldValidator = new MetadataDrivenFieldValidator<B>();
    /**
     * Callbacks keyed by normalized property path, where list indexes become "[]" (for example
     * "items[].price"). The empty default makes every lookup return null, so no callback runs
     * until setCallbacks is called.
     */
    protected Map<String, Component<B>> callbacks = Collections.emptyMap();
    /**
     * Records whether the browser has already been told the form is dirty, so updateDirty and
     * resetDirty send their page call only when the state changes.
     */
    protected boolean dirty = false;
    /**
     * Starts at -1. showBean treats only 1 as edit mode, and every other value renders the bean
     * read-only.
     */
    protected int render = -1;

    /**
     * Module names of parent contexts. initBeanContextAfterLoad loads each of their beans into
     * contextMap. childContexts is only stored and returned in this class.
     */
    protected List<String> parentContexts = Collections.<String>emptyList();
    protected List<String> childContexts = Collections.<String>emptyList();

 // RemoteApi - rozhrani pro vzdalene volani (DWR)
    // --------------------------------------------------------------

    /**
     * Nastavi rezim renderovani pohledu
     *
     * @param render rezim renderovani (1 = edit, ostatni = view)
     */
    @RemoteMethod
    @Override
    public final void setRender(int render) {
        // The previous mode is kept so the onChangeRenderMode hook can compare it with the new
        // one. Nothing is redrawn here; the next showBean uses the new value.
        int oldRender = this.render;
        this.render = render;
        onChangeRenderMode(oldRender);
    }

    /**
     * Vrati hodnotu zadane property
     *
     * @param property property
     * @return hodnota property
     */
    @RemoteMethod
    @Override
    public final Object getProperty(String property) {
        // Any failure in reading the path, including a null bean, is passed to dispatchError, and
        // the exception it returns is thrown back to the remote caller.
        try {
            log.debug("bean."+property + " == '"+Binder.get(bean, property)+"'");
            return Binder.get(bean, property);
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Nastavi novou hodnotu na zadane property
     *
     * @param property property
     * @param value nova hodnota
     */
    @RemoteMethod
    @Override
    @SuppressWarnings("unchecked")
    public final void setProperty(String property, String value) {
        log.debug("bean."+property + " = '"+value+"'");
        try {
            // Removes the general messages and this property's own messages before it is validated
            // again, so a corrected value does not keep showing an old error.
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            // A bind error on another property can depend on this one through RequiredIf or
            // NotRequiredIf. For example, if "b" is required only when "a" is set and "a" changes,
            // b's messages are removed because their condition may no longer hold.
            for (Message m : this.messages.getErrors()) {
                if (m instanceof PropertyBindError) {
                    String validatedProperty = ((PropertyBindError) m).getProperty();
                    RequiredIfFieldValidator requiredIfValidator = Binder.requiredIfValidator(bean, validatedProperty);
                    if (requiredIfValidator != null && property.equals(requiredIfValidator.property())) {
                        this.messages.removeFieldMessages(validatedProperty);
                    } else {
                        NotRequiredIfFieldValidator notRequiredIfValidator = Binder.notRequiredIfValidator(bean, validatedProperty);
                        if (notRequiredIfValidator != null && property.equals(notRequiredIfValidator.property())) {
                            this.messages.removeFieldMessages(validatedProperty);
                        }
                    }
                }
            }
            // The raw string is checked before it is bound, so an invalid value never reaches the
            // bean.
            this.messages.add(fieldValidator.validate(bean, property, value));
            // Validation callbacks registered on the property and on each of its parent paths may
            // add errors here, which then block the binding below.
            processValidationCallbacks(property);
            // Binding happens only when this property has no field errors. Otherwise only the
            // messages are shown and the bean keeps its old value.
            if (!this.messages.hasFieldErrors(property)) {
                Binder.set(bean, property, value);
                updateDirty();
                // A property callback may change other fields. If any callback returns true the
                // whole form is redrawn; otherwise only the messages are refreshed.
                if (processPropertyCallbacks(property))
                    showBean(); // ak zavola callback, refreshne obrazovku
                else
                    showMessages();
            } else {
                showMessages();
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }


    @RemoteMethod
    @Override
    @SuppressWarnings("unchecked")
    public void setEnumListProperty(String property, List value) {
        // Binds a whole list value, such as a set of chosen enum items. Unlike setProperty, no
        // field validator runs, and the list is bound even when validation callbacks report
        // errors.
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            processValidationCallbacks(property);

            Binder.set(bean, property, value);

            if (processPropertyCallbacks(property))
                showBean(); // ak zavola callback, refreshne obrazovku
            else
                showMessages();
            // The dirty flag is set after the redraw here, while setProperty sets it before
            // running callbacks.
            updateDirty();

        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Naplni beanHolder predanym objektem
     *
     * @param b objekt
     */
    @RemoteMethod
    @Override
    public void populate(B b) {
        // Replaces the bean outright and clears the dirty state. Nothing is redrawn, and
        // contextMap is not updated.
        try {
            bean = b;
            resetDirty(); // nastavit priznak Dirty na false
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Prida novy radek do tabulky, vrati objekt noveho radku
     *
     * @param property property se seznamem radku
     * @return objekt noveho radku
     */
    @RemoteMethod
    @Override
    @SuppressWarnings("unchecked")
    public final Object addEntryRow(String property) {
        // Appends a new empty row to the list at the property and returns it so the client can
        // render it. Any remaining error, not only one on this property, blocks the append and
        // makes the method return null.
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            processValidationCallbacks(property);
            if (!this.messages.hasErrors()) {
                // The element class comes from the generic type of the list property. For a
                // List<Item> property, a new Item is created and added to the live list taken from
                // the bean.
                Type type = Binder.type(bean, property);
                List<? super Object> list = (List) Binder.get(bean, property);
                Class<?> entryClazz = Binder.listEntryType(type);
                Object row = createBeanInstance(entryClazz);
                list.add(row);

                if (processPropertyCallbacks(property))
                    showBean(); // ak zavola callback, refreshne obrazovku
                else
                    showMessages();
                updateDirty();
                return row;
            } else {
                showMessages();
                return null;
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Prida zadany radek objektu do prislusne entry table
     *
     * @param property property v bean-ovi
     * @param rowNum index radku
     * @return pridany objekt
     */
    @RemoteMethod
    @Override
    @SuppressWarnings("unchecked")
    public final Object addEntryTableRow(String property, int rowNum) {
        // Commits the row form kept in the bean property "<property>Template" into the list at
        // that property, at the given row index. If validation fails, it returns null and leaves
        // the list unchanged.
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            processValidationCallbacks(property);
            if (!this.messages.hasErrors()) {
                List<? super Object> list = (List) Binder.get(bean, property);
                Object template = Binder.get(bean, property + "Template");
                // The stored row is the template object itself, not a copy. populateEntryTableRow
                // and clearEntryTableForm install new template instances rather than changing this
                // one.
                Object row = template;
                // "poradi" is one-based. rowNum 0 stores "1", and rowNum 2 stores "3".
                Binder.set(row, "poradi", Integer.toString(rowNum + 1));

                // Validation errors are reported under the "<property>Template" prefix so they
                // attach to the row form's fields.
                beanValidator.validateBean(property + "Template", template, this.messages);

                if (!this.messages.hasErrors()) {
                    // An index past the end appends the row, and any other index replaces the row
                    // there. With 3 rows, rowNum 3 appends a fourth row and rowNum 1 replaces the
                    // second. rowNum 5 also appends at index 3, but "poradi" becomes "6".
                    if (rowNum >= list.size())
                        list.add(row);
                    else
                        list.set(rowNum, row);

                    if (processPropertyCallbacks(property))
                        showBean(); // ak zavola callback, refreshne obrazovku
                    else
                        showMessages();
                    updateDirty();
                    return row;

                } else {
                    showMessages();
                    return null;
                }

            } else {
                showMessages();
                return null;
            }

        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Zkopiruje vlastnosti objektu ze seznamu do ___Template v bean-ovi
     *
     * @param property jmeno zdrojoveho seznamu
     * @param rowNum cislo radku
     */
    @RemoteMethod
    @Override
    public final void populateEntryTableRow(String property, int rowNum) {
        // Loads a list row into the row form for editing. The row is copied into a new instance,
        // so edits to the template do not touch the list entry until addEntryTableRow writes it
        // back. Nothing is redrawn and no messages change.
        try {
            List<?> list = (List<?>) Binder.get(bean, property);
            // An index outside the list makes List.get throw, and that exception goes through
            // dispatchError.
            Object row = list.get(rowNum);
            Type type = Binder.type(bean, property);
            Class<?> entryClazz = Binder.listEntryType(type);
            Object template = createBeanInstance(entryClazz);
            Binder.copyBeanProperties(row, template);
            Binder.set(bean, property + "Template", template);
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Vyprazdni template objekt seznamu
     *
     * @param property
     * @return nova instance template objektu
     */
    @RemoteMethod
    @Override
    public final Object clearEntryTableForm(String property) {
        // Installs a fresh, empty instance of the list element type as the template and returns it
        // so the client can clear the row form.
        try {
            Type type = Binder.type(bean, property);
            Class<?> entryClazz = Binder.listEntryType(type);
            Object template = createBeanInstance(entryClazz);
            Binder.set(bean, property + "Template", template);
            return template;

        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Prida do seznamu polozku vytvorenou ze zadane hodnoty (enum, text nebo id beanu)
     *
     * @param property property se seznamem
     * @param value hodnota nove polozky
     */
    @RemoteMethod
    @Override
    @SuppressWarnings("unchecked")
    public final void addEnumEntryRow(String property, String value) {
        // Builds the new list item from a single string, depending on the list element type. The
        // checks run in the order shown, and only the first matching branch adds an item.
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            processValidationCallbacks(property);
            if (!this.messages.hasErrors()) {
                Type type = Binder.type(bean, property);
                List<? super Object> list = (List) Binder.get(bean, property);
                Class entryClazz = Binder.listEntryType(type);

                if (Enum.class.isAssignableFrom(entryClazz)) {
                    // value must be the exact name of an enum constant. Otherwise Enum.valueOf
                    // throws IllegalArgumentException, which reaches dispatchError.
                    list.add(Enum.valueOf(entryClazz, value));
                } else if (TextBean.class.isAssignableFrom(entryClazz)) {
                    list.add(new TextBean(value));
                } else if (Bean.class.isAssignableFrom(entryClazz)) {
                    // Only the id of the new item is set, from value parsed as an Integer. A value
                    // that is not a number throws NumberFormatException.
                    Bean _bean = (Bean) createBeanInstance(entryClazz);
                    _bean.setId(new Integer(value));
                    list.add(_bean);
                }
                // If the element type matches none of the three branches, nothing is added, but
                // callbacks and the dirty flag still run.
                if (processPropertyCallbacks(property))
                    showBean(); // ak zavola callback, refreshne obrazovku
                else
                    showMessages();
                updateDirty();
            } else {
                showMessages();
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Smaze radek tabulky na zadanem indexu
     *
     * @param property property tabulky
     * @param rowNum index mazaneho radku
     */
    @RemoteMethod
    @Override
    public final void deleteEntryRow(String property, int rowNum) {
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            // If the row form holds an EntryBean, its id is cleared so the template is no longer
            // tied to a row that may be the one being removed.
            Object template = Binder.get(bean, property + "Template");
            if (template instanceof EntryBean) {
                ((EntryBean) template).setId(null);
            }

            List<?> list = (List<?>) Binder.get(bean, property);
            // rowNum is an int, so List.remove removes by index and shifts the later rows down. No
            // validation callbacks run before the deletion.
            list.remove(rowNum);
            if (processPropertyCallbacks(property))
                showBean(); // ak zavola callback, refreshne obrazovku
            else
                showMessages();
            updateDirty();
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Vytvori instanci noveho objektu beanu ze zadaneho id
     *
     * @param id id objektu
     */
    @RemoteMethod
    @Override
    public void loadBean(Integer id) {
        // currentId stays 0 when there is no bean, the bean has no id type, or it is empty. This
        // makes any non-zero requested id count as different from it.
        try {
            Integer currentId = 0;
            if (bean != null && bean instanceof BeanWithId) {
                currentId = bean.empty() ? 0 : ((BeanWithId) bean).getId();

                if (log.isDebugEnabled()) {
                    HttpServletRequest request = WebContextFactory.get().getHttpServletRequest();
                    log.debug("[" + request.getHeader("Script-Session-Id") +"] loadBean: beanId=" + currentId);
                }
            }

            // The bean is fetched again only when NumberUtils reports id as non-zero and different
            // from currentId. For example, if bean 7 is shown, loadBean(7) only redraws it and
            // loadBean(9) loads bean 9. The fallback branch creates a new bean only when none
            // exists.
            if (NumberUtils.isNotZero(id) && NumberUtils.isNotSame(id, currentId)) {
                this.messages.clear();
                createBeanFromId(id); // nacte bean z DB
                initBeanContextAfterLoad();
                initBeanAfterLoad();
            } else if (bean == null) {
                log.warn("loadBean: bean == null");
                this.messages.clear();
                loadBeanWithoutId();
                initBeanContextAfterLoad();
                initBeanAfterLoad();
            }
            // Covers both a missing id on the service and a failed create. Only a warning message
            // is shown, and the render mode and dirty flag are left unchanged.
            if (bean == null) {
                log.error("Cannot create bean instance");
                this.messages.add(new WarningMessage("warning.bean.not.found"));
                showMessages();
            } else {
                // The render mode is set before showBean because showBean reads it. resetDirty
                // runs last so the freshly shown bean counts as unchanged.
                chooseRenderMode();
                showBean();
                resetDirty(); // nastavit priznak Dirty na false
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Remote method that does nothing in this class.
     */
    @RemoteMethod
    @Override
    public void loadNextBean() {
        // doimplementuje se v dedicnych tridach
    }

    /**
     * Remote method that does nothing in this class.
     */
    @RemoteMethod
    @Override
    public void loadPrevBean() {
        // doimplementuje se v dedicnych tridach
    }

    /**
     * Selects edit mode (1) after every load and after every action whose process returns true.
     * Overriding it changes how showBean renders.
     */
    protected void chooseRenderMode() {
        render = 1;
    }

    /**
     * Empty hook called by setRender with the previous mode after the new mode has been stored.
     */
    protected void onChangeRenderMode(int oldRender) {

    }

    @RemoteMethod
    @Override
    public void createBean() {
        // Runs the shared NewAction by its name through invokeAction. The dirty flag is reset
        // afterwards whatever invokeAction returns.
        invokeAction(newAction.actionName, null);
        try {
            resetDirty(); // nastavit priznak Dirty na false
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Ulozi objekt do DB.
     */
    @RemoteMethod
    @Override
    public void saveBean() {
        // invokeAction returns true whenever the action's process step ran, including when process
        // itself returned false. So the dirty flag is also reset in that case.
        if (invokeAction(saveAction.actionName, null))
            resetDirty();
    }

    @RemoteMethod
    @Override
    public void copyBean() {
        if (invokeAction(copyAction.actionName, null))
            resetDirty();
    }

    @RemoteMethod
    @Override
    public void deleteBean() {
        if (invokeAction(deleteAction.actionName, null))
            resetDirty();
    }

    /**
     * Spusteni akce.
     * @param actionName pozadovana akce
     * @return true, pokud se podarilo akci provest
     */
    @RemoteMethod
    @Override
    public final boolean invokeAction(String actionName, String[] params) {
        try {
            log.debug("invoke action: " + actionName);
            // An unknown name gives null, which matches neither instanceof check, so the method
            // only shows the messages and returns false.
            Action<B> action = actions.get(actionName);
            // All messages, field errors included, are cleared before the action's own validation.
            this.messages.clear();
            if (action instanceof BeanValidatorCallback) {
                log.debug("action implements validator");
                BeanValidatorCallback<B> validator = (BeanValidatorCallback) action;
                this.messages.add(validator.validate(this, bean));
            }
            if (!this.messages.hasErrors() && action instanceof BeanAction) {
                log.debug("process action: " + actionName);
                BeanAction<B> beanAction = (BeanAction<B>) action;
                // process returning true redraws the form after choosing the render mode again,
                // and false shows only the messages. Both return true, which means the action ran,
                // not that it succeeded.
                if (beanAction.process(this, bean, params, this.messages)) {
                    chooseRenderMode();
                    showBean(); // refreshne obsah okna podle aktualniho stavu bean-u
                    return true;
                } else {
                    showMessages();
                    return true;
                }
            } else {
                showMessages();
                return false;
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    // PageContext prekryvaci metody
    // -------------------------------------------------------
    /**
     * Hlavni metoda kontextu - vola se v okamziku vytvoreni kontextu.
     *
     * @param request HTTP pozadavek
     * @param page jmeno pohledu
     */
    @Override
    public void create(HttpServletRequest request, String page) {
        // super.create runs first, and the bean is then built from the id found in the request. A
        // null or 0 id creates a new bean through the overridable loadBeanWithoutId(request).
        super.create(request, page);

        Integer beanId = getBeanIdFromRequest();
        if (beanId == null || beanId == 0) {
            loadBeanWithoutId(request);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("[" + request.getAttribute("__pageContextId__") +"] create: beanId=" + beanId);
            }

            createBeanFromId(beanId);
        }
        // Registration in contextMap must follow the bean's creation. No showBean or resetDirty
        // happens here, unlike in loadBean.
        initBeanContextAfterLoad();
        initBeanAfterLoad(request);
    }

    // File upload function
    // -----------------------------------------------------------------------------

    /**
     * Nahraje do property soubor.
     * @param property property
     * @param file nahravany soubor
     */
    @RemoteMethod
    @Override
    public void uploadFile(String property, MultipartFile file) {
        // Stores the uploaded file directly on the bean property, with no validation and no dirty
        // update. getUploadInfo does those steps when the upload reports it is done.
        try {
            this.messages.removeNonFieldMessages();

            if (log.isDebugEnabled()) {
                if (file != null)
                    log.debug("upload: " + property + ", file=" + file.getOriginalFilename());
                else
                    log.debug("upload: " + property + ", file==null");
            }
            Binder.set(bean, property, file);

            showMessages();
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Vrati stav nahravani.
     * @return stav nahravani (uploadInfo)
     */
    @RemoteMethod
    @Override
    public UploadInfo getUploadInfo(String property) {
        try {
            HttpServletRequest req = WebContextFactory.get().getHttpServletRequest();
            String suffix = property;
            // An un-suffixed "UPLOAD_INFO_" attribute takes priority over the per-property key
            // "UPLOAD_INFO_<property>".
            if (req.getSession().getAttribute("UPLOAD_INFO_") != null) // pokud existuje pouzij jednoduchou variantu
                suffix = "";
            UploadInfo uploadInfo = (UploadInfo) req.getSession().getAttribute("UPLOAD_INFO_" + suffix);
            if (uploadInfo != null) {
                // When the upload is done, both session attributes are cleared so the next poll
                // gets a fresh, empty UploadInfo. The dirty flag and property callbacks then run
                // once for the finished file.
                if (uploadInfo.isDone()) {
                    req.getSession().setAttribute("UPLOAD_INFO_" + suffix, null);
                    req.getSession().setAttribute("PROGRESS_LISTENER_" + suffix, null);
                    updateDirty();
                    if (processPropertyCallbacks(property))
                        showBean(); // ak zavola callback, refreshne obrazovku
                    else
                        showMessages();
                }
                return uploadInfo;
            } else {
                // With nothing in the session, an empty UploadInfo is returned instead of null.
                return new UploadInfo();
            }
        } catch (Throwable e) {
            throw dispatchError(e);
        }
    }

    /**
     * Prerusi probihajici nahravani.
     * @param property property
     */
    @RemoteMethod
    @Override
    public void cancelUpload(String property) {
        // Uses the same key rule as getUploadInfo to find the progress listener and aborts it if
        // present. Unlike the other remote methods, this one has no dispatchError wrapping.
        HttpServletRequest req = WebContextFactory.get().getHttpServletRequest();
        String suffix = property;
        if (req.getSession().getAttribute("PROGRESS_LISTENER_") != null)
            suffix = "";
        OutputStreamListener listener = (OutputStreamListener) req.getSession().getAttribute("PROGRESS_LISTENER_" + suffix);
        if (listener != null)
            listener.abort();
    }

    /**
     * Vrati moznosti pro autocomplete. Dotaz muze zacinat jmenem property oddelenym znakem '#'.
     *
     * @param query hledany retezec
     * @return seznam hodnot, ktere odpovidaji zadanemu retezci
     */
    @RemoteMethod
    @Override
    public List<String> autocomplete(String query) {
        // The text before the first '#' names the property. "city#Pra" gives property "city" and
        // query "Pra". A query without '#', or a blank one, is passed on unchanged with a null
        // property.
        try {
            String property = null;
            String autocompQuery = query;
            if (StringUtils.isNotBlank(query)) {
                int propertyDelim = query.indexOf('#');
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

    /**
     * Naplni seznam moznosti pro autocomplete z filtrovanych enum labelu.
     */
    protected void getAutocompleteChoices(String query, String property, List<String> result) {
        // The default choices are the label texts of the enum labels filtered for this property
        // and query. Subclasses may override this to supply other choices.
        for (EnumLabel label: getFilteredEnumLabels(property, query)) {
            result.add(label.getLabelText());
        }
    }


    // BeanContextApi
    // --------------------------------------------------------------
    @Override
    public B getBean() {
        return bean;
    }

    @Override
    public Messages invokeValidator() {
        // Runs the configured validator and then the validateBean hook on the same Messages. The
        // result is returned without being added to this.messages.
        if (beanValidator != null) {
            Messages msgs = beanValidator.validate(this, bean);
            validateBean(msgs);
            return msgs;
        } else
            throw new IllegalStateException("Bean has not defined validator!");
    }

    /**
     * Empty hook for adding extra bean-level validation messages to msgs.
     */
    protected void validateBean(Messages msgs) {
    }

    @Override
    public void invokeCreateMethod() {
        // Replaces the bean with a new one from the service and registers it, without redrawing or
        // resetting the dirty flag.
        bean = (B) ((BaseBeanService<B, Integer>)beanService).create();
        initBeanContextAfterLoad();
        initBeanAfterLoad();
    }

    @Override
    public void invokeLoadMethod() {
        // A non-empty bean with an id is fetched again from the service, and any other bean is
        // replaced by a newly created one.
        if (bean != null && bean.notEmpty() && bean instanceof BeanWithId) {
            createBeanFromId(((BeanWithId) bean).getId());
        } else
            loadBeanWithoutId();
        initBeanContextAfterLoad();
        initBeanAfterLoad();
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void invokeSaveMethod() {
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void invokeDeleteMethod() {
    }

    @Override
    public void addSaveSuccessMessage() {
        // Adds the success message with the key "message.bean.saved" to the current messages.
        this.messages.add(new SuccessMessage("message.bean.saved"));
    }

    @Override
    public void invokeCopyMethod() {
        // Replaces the bean with the service's copy of it. contextMap and the init hooks are not
        // touched here.
        bean = (B) ((BaseBeanService<B, Integer>)beanService).copy(bean);
    }

    /**
     * The service's result is assigned as is. If it is null, loadBean reports
     * "warning.bean.not.found".
     */
    protected void createBeanFromId(Integer id) {
        bean = (B) ((BaseBeanService<B, Integer>)beanService).get(id);
    }

    /**
     * During a DWR call the current HTTP request is passed on; otherwise the overridable method
     * receives null.
     */
    private final void loadBeanWithoutId() {
        if (WebContextFactory.get() != null) // pouzije se request z WebContext-u
            loadBeanWithoutId(WebContextFactory.get().getHttpServletRequest());
        else
            loadBeanWithoutId(null); // volani mimo WebContext
    }

    /**
     * The default ignores the request and creates a new bean through the service.
     */
    protected void loadBeanWithoutId(HttpServletRequest request) {
        bean = (B) ((BaseBeanService<B, Integer>)beanService).create();
    }

    /**
     * Same request lookup as loadBeanWithoutId, so the init hook may receive a null request
     * outside a DWR call.
     */
    final void initBeanAfterLoad() {
        if (WebContextFactory.get() != null) // pouzije se request z WebContext-u
            initBeanAfterLoad(WebContextFactory.get().getHttpServletRequest());
        else
            initBeanAfterLoad(null); // volani mimo WebContext
    }

    /**
     * Metoda je volana po nacteni beanu, pred jeho zobrazenim v prislusnem pohledu
     */
    protected void initBeanAfterLoad(HttpServletRequest request) {
        // proved vlastni inicializaci
    }

    /**
     * Registers the current bean under this context's module name, then loads each parent module's
     * bean by its module name. Parent beans that come back null are skipped.
     */
    protected void initBeanContextAfterLoad() {
        if (bean != null)
            contextMap.put(getModule(), bean);
        for (String parentModule: parentContexts) {
            Object parentBean = loadBeanByModule(parentModule);
            if (parentBean != null)
                contextMap.put(parentModule, parentBean);
        }
    }

    /**
     * Zavola callbacky ({@link BeanCallback} nebo {@link BeanAction}) nastavene na property
     * a na jeji nadrazene property, pokud existuji.
     * @param property field, ktery zmenil hodnotu
     * @return true, pokud nektery z callback-u vratil true (obrazovka se ma refreshnout)
     */
    protected boolean processPropertyCallbacks(String property) {
        // "items[2].price" is split into "items[2]" and "price". The index is replaced with "[]",
        // so the callbacks for "items[]" and then "items[].price" are looked up, outer path first.
        boolean result = false;
        String nestedProperty = null; // nested property
        String[] propertyFragments = property.split("[.]");
        for (int i = 0; i < propertyFragments.length; i++) {
            if (propertyFragments[i].contains("["))
                propertyFragments[i] = propertyFragments[i].substring(0, propertyFragments[i].indexOf("[")) + "[]";
            if (nestedProperty != null)
                nestedProperty += "." + propertyFragments[i];
            else
                nestedProperty = propertyFragments[i];

            Component<B> callback = callbacks.get(nestedProperty);
            if (callback instanceof BeanCallback) {
                // process is evaluated before the OR, so every matching callback runs even after
                // an earlier one has returned true.
                result = ((BeanCallback<B>) callback).process(this, bean, messages) || result;
            } else if (callback instanceof BeanAction) {
                result = ((BeanAction<B>) callback).process(this, bean, null, messages) || result;
            }
        }
        return result;
    }

    /**
     * Zavola instanci tridy {@link BeanValidatorCallback} nastavene na property
     * a na jeji nadrazene property, pokud existuje.
     * @param property field, ktery se zmenil hodnotu
     */
    protected void processValidationCallbacks(String property) {
        // Uses the same path normalization as processPropertyCallbacks, and collects messages from
        // every BeanValidatorCallback found along the path.
        String nestedProperty = null; // nested property
        String[] propertyFragments = property.split("[.]");
        for (int i = 0; i < propertyFragments.length; i++) {
            if (propertyFragments[i].contains("["))
                propertyFragments[i] = propertyFragments[i].substring(0, propertyFragments[i].indexOf("[")) + "[]";
            if (nestedProperty != null)
                nestedProperty += "." + propertyFragments[i];
            else
                nestedProperty = propertyFragments[i];

            Component<B> callback = callbacks.get(nestedProperty);
            if (callback instanceof BeanValidatorCallback) {
                this.messages.add(((BeanValidatorCallback<B>) callback).validate(this, bean));
            }
        }
    }

    /**
     * Spusti refresh obsahu formulare podle bean-u.
     */
    protected void showBean() {
        // When a shrink filter exists, "navLabel" is added to it so that property is kept when a
        // ShrinkableBean filters itself before being sent.
        Set<String> shrinkFilter = getShrinkFilter();
        if (shrinkFilter != null) {
            shrinkFilter.add("navLabel");
            if (bean instanceof ShrinkableBean) {
                ((ShrinkableBean) bean).filter(shrinkFilter);
            }
        }

        // The redraw is pushed to the script session of the current DWR call, so showBean needs an
        // active WebContext.
        Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
            @Override
            public void run() {
                // Edit mode also hides the fields returned by checkFieldRights, while every other
                // render value shows the bean read-only.
                if (render == 1) {
                    PageUtil.editBean(pageName, bean);
                    List<String> disabledFields = checkFieldRights();
                    if (!disabledFields.isEmpty())
                        PageUtil.hideFields(pageName, disabledFields);
                } else {
                    PageUtil.showBean(pageName, bean);
                }

                showMessages();
            }
        });
    }

    /**
     * By default no fields are restricted. The empty list means hideFields is never called.
     */
    protected List<String> checkFieldRights() {
        return Collections.emptyList();
    }

    /**
     * Spusti akci, ktera oznamuje, ze formular byl zmenen od posledniho ulozeni.
     * Zobrazi dialogove okno pri preruseni pohledu.
     */
    @Override
    public void updateDirty() {
        // The bean is touched on every change. The browser call that installs the unload
        // confirmation with the localized "confirm.formUnload" text is sent only on the change
        // from clean to dirty.
        if (bean instanceof EditableBean)
            ((EditableBean)bean).touch(); // aktualizovani Dirty priznaku v beanu
        if (!dirty) {
            Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
                @Override
                public void run() {
                    PageUtil.addPageCall(pageName, ".view.updateDirty", new Object[] {getLocalizedMessage("confirm.formUnload")});
                }
            });
            dirty = true;
        }
    }

    /**
     * Zrusi akci, ktera oznamuje, ze formular byl zmenen od posledniho ulozeni.
     * Vypne zobrazeni dialogoveho okna pri preruseni pohledu.
     */
    @Override
    public void resetDirty() {
        // Mirrors updateDirty. The bean is untouched every time, but the browser is told only when
        // the context was dirty.
        if (bean instanceof EditableBean)
            ((EditableBean)bean).untouch(); // aktualizovani Dirty priznaku v beanu
        if (dirty) {
            Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
                @Override
                public void run() {
                    PageUtil.addPageCall(pageName, ".view.resetDirty", new Object[] {});
                }
            });
            dirty = false;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Element getModel(ServletContext context, String model) throws IOException, DocumentException {
        // If the page model has a <form> child element, that element is used as the model;
        // otherwise the root element is used.
        Element root = super.getModel(context, model);
        if (root.element("form") != null)
            return root.element("form");
        else
            return root;
    }

    // konfigurace
    // -------------------------------------------------------------------------------------

    /**
     * Nastavi callback tridy
     * @param cb callbacks
     */
    public void setCallbacks(Map<String, Component<B>> cb) {
        // Replaces the whole callback map. Its keys must use the normalized "[]" path form or no
        // lookup will match.
        this.callbacks = cb;
    }

    /**
     * Nastavi tridu pro validaci beanu
     * @param beanValidator implementace validatoru
     */
    public void setBeanValidator(BeanValidator<B> beanValidator) {
        // A null value here makes invokeValidator throw IllegalStateException.
        this.beanValidator = beanValidator;
    }

    /**
     * Vrati module z nazvu tridy/beanu
     */
    @Override
    public String getModule() {
        // Derives the module from the class's simple name. "OrderBeanContext" gives "Order", and
        // any name not ending in "BeanContext" throws IllegalStateException.
        String classname = this.getClass().getSimpleName();

        if (classname.endsWith("BeanContext"))
            return classname.substring(0, classname.indexOf("BeanContext"));

        throw new IllegalStateException("Unsupported bean context class name!");
    }

    /**
     * These static instances are shared by all contexts. Their actionName values are used by
     * createBean, copyBean, saveBean and deleteBean, and the same instances are registered below.
     */
    protected static final ActionElement newAction = new NewAction();
    protected static final ActionElement copyAction = new CopyAction();
    protected static final ActionElement saveAction = new SaveAction();
    protected static final ActionElement deleteAction = new DeleteAction();

    @Override
    protected void initComponents() {
        // The default components are appended after those added by the parent class.
        super.initComponents();
        components.addAll(defaultFormComponents);
    }

    /**
     * Shared static list filled once by the static initializer and appended to every instance's
     * components in initComponents.
     */
    private static final Collection<Component<? extends SimpleBean>> defaultFormComponents = CollectionUtils.newList();
    static {
        // globalni komponenty
        defaultFormComponents.add(new FormView());
        defaultFormComponents.add(new TextElement());
        defaultFormComponents.add(new TextareaElement());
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

        // globalni akce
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
        // The same instances as the static fields are added, so the names used by createBean,
        // saveBean, copyBean and deleteBean match the registered actions.
        defaultFormComponents.add(newAction);
        defaultFormComponents.add(copyAction);
        defaultFormComponents.add(saveAction);
        defaultFormComponents.add(deleteAction);
        defaultFormComponents.add(new RemoteActionElement());
        defaultFormComponents.add(new GroupActionElement());
    }

    /**
     * Returns the list itself, as stored.
     */
    public List<String> getParentContexts() {
        return parentContexts;
    }

    /**
     * Configures which modules' beans initBeanContextAfterLoad puts into contextMap.
     */
    public void setParentContexts(List<String> parentContexts) {
        this.parentContexts = parentContexts;
    }

    /**
     * Returns the list itself, as stored.
     */
    public List<String> getChildContexts() {
        return childContexts;
    }

    /**
     * Only stored here; the code shown does not read it anywhere else.
     */
    public void setChildContexts(List<String> childContexts) {
        this.childContexts = childContexts;
    }

    /**
     * Najde cislo beanu z daneho modulu.
     *
     * @param module modul
     */
    protected Integer getContextBeanId(String module) {
        // Returns null when the module has no entry in contextMap or its bean is not a BeanWithId.
        Object contextBean = contextMap.get(module);
        if (contextBean instanceof BeanWithId)
            return ((BeanWithId)contextBean).getId();
        return null;
    }

    /**
     * Najde nazev paramteru, ktery obsahuje cislo beanu z daneho modulu.
     *
     * @param module modul
     */
    protected String getContextBeanIdParam(String module) {
        // The parameter name is the module name followed by "Id", so "Order" gives "OrderId".
        return module + "Id";
    }

    /**
     * Najde nazev paramteru z aktualniho context beanu.
     */
    protected String getContextBeanIdParam() {
        // Applies the same naming to this context's own module from getModule.
        return getContextBeanIdParam(getModule());
    }


}
