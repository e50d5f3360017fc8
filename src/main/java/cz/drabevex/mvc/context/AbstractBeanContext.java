/*
 * Holds the one bean that a form page edits and answers the page's DWR remote calls on it. Each
 * call clears or trims the shared messages, changes the bean through Binder or the module service,
 * marks or resets the dirty flag, posts an event, and returns either a plain result or a reload
 * result that carries the bean and the render mode. Loading, copying, deleting and saving end in
 * chooseRenderMode, which may run the concurrent-edit check against the other script sessions and
 * register this page's bean ids on its own script session. Later checks and the save notifications
 * sent to parent and child form pages match against those registered ids.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.TextBean;
import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.bean.core.EditableBean;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.bean.core.ShrinkableBean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.core.ActionResult;
import cz.drabevex.mvc.context.events.OnAddBeanTableRow;
import cz.drabevex.mvc.context.events.OnAddEntryRow;
import cz.drabevex.mvc.context.events.OnAddEntryTableRow;
import cz.drabevex.mvc.context.events.OnAddEnumEntryRow;
import cz.drabevex.mvc.context.events.OnClearEntryTableForm;
import cz.drabevex.mvc.context.events.OnCreateEvent;
import cz.drabevex.mvc.context.events.OnDeleteEntryRow;
import cz.drabevex.mvc.context.events.OnDeleteEvent;
import cz.drabevex.mvc.context.events.OnLoadEvent;
import cz.drabevex.mvc.context.events.OnPopulateEntryTableRow;
import cz.drabevex.mvc.context.events.OnSaveEvent;
import cz.drabevex.mvc.context.events.OnSetEnumListProperty;
import cz.drabevex.mvc.context.events.OnSetProperty;
import cz.drabevex.mvc.dwr.util.DwrUtil;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.messages.BeanCreationDeniedError;
import cz.drabevex.mvc.messages.ConcurrentBeanAccessWarning;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;
import cz.drabevex.mvc.messages.SimultaneousModificationWarning;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.messages.WarningMessage;
import cz.drabevex.mvc.services.BaseBeanService;
import cz.drabevex.mvc.services.BaseEditService;
import cz.drabevex.mvc.services.ContextService;
import cz.drabevex.mvc.services.ListService;
import cz.drabevex.mvc.upload.OutputStreamListener;
import cz.drabevex.mvc.upload.UploadInfo;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.NumberUtils;
import cz.drabevex.mvc.util.TextUtils;
import cz.drabevex.mvc.validation.MetadataDrivenBeanValidator;
import cz.drabevex.mvc.validation.MetadataDrivenFieldValidator;
import cz.drabevex.mvc.validation.annotations.NotRequiredIfFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredIfFieldValidator;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.directwebremoting.Browser;
import org.directwebremoting.ScriptSession;
import org.directwebremoting.ServerContextFactory;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.extend.ScriptSessionManager;
import org.directwebremoting.annotations.RemoteMethod;
import org.springframework.context.MessageSource;
import org.springframework.web.multipart.MultipartFile;

/**
 * A root bean (form) context: it loads one bean of the module, lets the page edit its properties
 * and entry rows, and creates, copies, saves (with validation) and deletes it through the module's
 * service ({@code <module>Service}: BaseBeanService, BaseEditService, ListService for next/prev).
 * Each call answers with an ActionResult; a result that carries the bean (reload) re-renders the
 * form in the given render mode (0 view, 1 edit). While a bean is edited, other pages editing the
 * same bean (or its parent or child context's bean) show it read-only with a warning, and they are
 * told when it is saved.
 * 
 * The class name is {@code <Module>BeanContext}.
 * 
 * @param <B> bean type
 * @param <BS> service type
 */
public abstract class AbstractBeanContext<B, BS extends ContextService<B>> extends AbstractPageContext<B, BS> implements
		BeanContextApi<B> {

	/** Name of the action that saves the bean; saveBean(null) runs it. */
	public static final String SAVE_ACTION = "save";

	/**
	 * The bean shown by the page, and also stored in contextMap under the module name; it stays
	 * null until a load or create step sets it.
	 */
	protected B bean;

	/**
	 * Stays -1 until setRender or chooseRenderMode sets it; doCreate leaves it unchanged, so the
	 * first reload result after creation carries -1 unless a load or create call ran first.
	 */
	protected int render = -1;

	/**
	 * Set by updateDirty and cleared by resetDirty; every result sends it to the page.
	 */
	protected boolean dirty = false;

	/**
	 * Validates the whole bean on save and, in addEntryTableRow, the entry form template under the
	 * path "<property>Template".
	 */
	@SuppressWarnings("rawtypes")
	protected MetadataDrivenBeanValidator beanValidator = new MetadataDrivenBeanValidator();

	/**
	 * Checks one raw string value in setProperty before it is bound, so a value that fails
	 * validation never reaches the bean.
	 */
	@SuppressWarnings("rawtypes")
	protected MetadataDrivenFieldValidator fieldValidator = new MetadataDrivenFieldValidator();

	/** property path (rows as "[]") → callback run when the property changes */
	protected Map<String, Component> callbacks = Collections.emptyMap();

	/**
	 * Module names. Each one is read from the request in initBeanContextAfterLoad, joined into the
	 * page regex of the concurrent-edit check, and used as the "/<module>.form" page that save
	 * notifications go to.
	 */
	protected List<String> parentContexts = Collections.emptyList();

	/**
	 * Module names of forms that show beans under this one; they are used only in the
	 * concurrent-edit check and in save notifications.
	 */
	protected List<String> childContexts = Collections.emptyList();

	/**
	 * When true, chooseRenderMode skips checkConcurrentAccess, so this page also never registers
	 * its bean ids on its script session.
	 */
	private boolean concurrentAccess = false;

	/**
	 * Runs outside a DWR call, so chooseRenderMode is not called here and render keeps its earlier
	 * value.
	 */
	@Override
	protected void doCreate(HttpServletRequest request, String page) {
		super.doCreate(request, page);
		Integer beanId = getBeanIdFromRequest(getModule());
		// A null or zero id from the request creates a new bean instead, and no OnLoadEvent is
		// posted in that case.
		if (NumberUtils.isNotZero(beanId)) {
			createBeanFromId(beanId);
			events.post(new OnLoadEvent<B>(bean, getModule()));
		} else {
			loadBeanWithoutId(request);
		}
		// Runs in both branches so that the bean and the beans of its parents are in contextMap
		// before the page is rendered.
		initBeanContextAfterLoad();
	}

	@Override
	protected void doInit() {
	}

	@Override
	@RemoteMethod
	public final ActionResult setRender(int renderMode) {
		try {
			// The previous mode is kept so that the onChangeRenderMode hook can compare it with
			// the new one; this method does not check permissions.
			int oldRender = render;
			render = renderMode;
			onChangeRenderMode(oldRender);
			return reloadResult();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	protected void onChangeRenderMode(int oldRender) {
	}

	@Override
	@RemoteMethod
	public final ActionResult setProperty(String property, String value) {
		try {
			// Only the messages of this property and the general messages are dropped, so errors
			// already shown on other fields stay.
			messages.removeNonFieldMessages();
			messages.removeFieldMessages(property);
			// errors of the properties whose requirement depends on this one are dropped
			for (Message m : messages.getErrors()) {
				if (m instanceof PropertyBindError) {
					String validated = ((PropertyBindError) m).getProperty();
					// For example, if "endDate" has an error and its RequiredIf validator names
					// "hasEnd", then setting "hasEnd" drops the errors of "endDate", because its
					// requirement may have changed.
					RequiredIfFieldValidator requiredIf = Binder.requiredIfValidator(bean, validated);
					NotRequiredIfFieldValidator notRequiredIf = Binder.notRequiredIfValidator(bean, validated);
					if (requiredIf != null && property.equals(requiredIf.property()) || notRequiredIf != null
							&& property.equals(notRequiredIf.property())) {
						messages.removeFieldMessages(validated);
					}
				}
			}
			// The raw string is validated before binding; validation callbacks of the property and
			// of its parent paths may then add further errors.
			messages.add(fieldValidator.validate(bean, property, value));
			processValidationCallbacks(property);
			// Only field errors of this very property stop the bind; errors that callbacks add to
			// other fields do not.
			if (!messages.hasFieldErrors(property)) {
				Binder.set(bean, property, value);
				updateDirty();
				events.post(new OnSetProperty<B>(bean, getModule(), property, value));
				// A reload result is returned only when a property callback reports that it
				// changed the bean; otherwise the page keeps its own copy.
				return propertyResult(property);
			}
			return result();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	@SuppressWarnings("rawtypes")
	public final ActionResult setEnumListProperty(String property, List values) {
		try {
			messages.removeNonFieldMessages();
			messages.removeFieldMessages(property);
			processValidationCallbacks(property);
			// Unlike setProperty, the list is bound even when the validation callbacks add errors.
			Binder.set(bean, property, values);
			updateDirty();
			events.post(new OnSetEnumListProperty<B>(bean, getModule(), property, values));
			return propertyResult(property);
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	@SuppressWarnings("unchecked")
	public final ActionResult addEntryRow(String property) {
		try {
			messages.removeNonFieldMessages();
			messages.removeFieldMessages(property);
			processValidationCallbacks(property);
			// Any error, including one left on another field, keeps the row from being added.
			if (!messages.hasErrors()) {
				List<Object> list = (List<Object>) Binder.get(bean, property);
				// The new row is an empty instance of the list's element type, as read from the
				// property's generic type.
				Object row = createBeanInstance(entryType(property));
				list.add(row);
				updateDirty();
				events.post(new OnAddEntryRow<B>(bean, getModule(), property, row));
				return entryResult(property);
			}
			return result();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	@SuppressWarnings("unchecked")
	public final ActionResult addEntryTableRow(String property, int rowNum) {
		try {
			messages.removeNonFieldMessages();
			messages.removeFieldMessages(property);
			processValidationCallbacks(property);
			if (!messages.hasErrors()) {
				// the row is the entry form's template, validated as a whole
				List<Object> list = (List<Object>) Binder.get(bean, property);
				Object row = Binder.get(bean, property + "Template");
				// The order number is one-based: rowNum 2 gives poradi "3".
				Binder.set(row, "poradi", Integer.toString(rowNum + 1));
				beanValidator.validateBean(property + "Template", row, messages);
				if (!messages.hasErrors()) {
					// A row number at or past the end appends the row; a smaller one replaces that
					// row. With three rows, rowNum 3 appends and rowNum 1 replaces the second row.
					if (rowNum >= list.size()) {
						list.add(row);
					} else {
						list.set(rowNum, row);
					}
					updateDirty();
					events.post(new OnAddEntryTableRow<B>(bean, getModule(), property, rowNum, row));
					return entryResult(property);
				}
			}
			return result();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	public final ActionResult populateEntryTableRow(String property, int rowNum) {
		try {
			// An out-of-range rowNum throws IndexOutOfBoundsException, which dispatchError turns
			// into the call's error.
			Object row = ((List<?>) Binder.get(bean, property)).get(rowNum);
			Object template = createBeanInstance(entryType(property));
			// The row's properties go into a fresh instance, and that instance, not the row,
			// becomes the entry form's template.
			Binder.copyBeanProperties(row, template);
			Binder.set(bean, property + "Template", template);
			events.post(new OnPopulateEntryTableRow<B>(bean, getModule(), property, rowNum, template));
			return reloadResult();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	public final ActionResult clearEntryTableForm(String property) {
		try {
			// Replaces the template with an empty instance of the entry type, which empties the
			// entry form on reload.
			Object template = createBeanInstance(entryType(property));
			Binder.set(bean, property + "Template", template);
			events.post(new OnClearEntryTableForm<B>(bean, getModule(), property, template));
			return reloadResult();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final ActionResult addEnumEntryRow(String property, String value) {
		try {
			messages.removeNonFieldMessages();
			messages.removeFieldMessages(property);
			processValidationCallbacks(property);
			if (!messages.hasErrors()) {
				List<Object> list = (List<Object>) Binder.get(bean, property);
				Class entryClazz = entryType(property);
				// Enum entries are looked up by constant name, and an unknown name throws
				// IllegalArgumentException. TextBean entries wrap the value, and Bean entries are
				// created from it.
				if (Enum.class.isAssignableFrom(entryClazz)) {
					list.add(Enum.valueOf(entryClazz, value));
				} else if (TextBean.class.isAssignableFrom(entryClazz)) {
					list.add(new TextBean(value));
				} else if (Bean.class.isAssignableFrom(entryClazz)) {
					list.add(createBeanInstance(entryClazz, value));
				}
				updateDirty();
				events.post(new OnAddEnumEntryRow<B>(bean, getModule(), property, value));
				return entryResult(property);
			}
			return result();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	@SuppressWarnings("unchecked")
	public final ActionResult addBeanTableRow(String property, String module, String id) {
		try {
			messages.removeNonFieldMessages();
			messages.removeFieldMessages(property);
			processValidationCallbacks(property);
			if (!messages.hasErrors()) {
				List<Object> list = (List<Object>) Binder.get(bean, property);
				Class<?> entryClazz = entryType(property);
				if (Bean.class.isAssignableFrom(entryClazz)) {
					list.add(createBeanInstance(entryClazz, module, id));
				}
				updateDirty();
				events.post(new OnAddBeanTableRow<B>(bean, getModule(), property, module, id));
				return entryResult(property);
			}
			return result();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	public final ActionResult deleteEntryRow(String property, int rowNum) {
		try {
			messages.removeNonFieldMessages();
			messages.removeFieldMessages(property);
			// Reads the template only if the bean has such a property, and clears the template's
			// id when it is an EntryBean.
			Object template = Binder.readPropertyIfPresent(bean, property + "Template");
			if (template instanceof EntryBean) {
				((EntryBean) template).setId(null);
			}
			((List<?>) Binder.get(bean, property)).remove(rowNum);
			// Because rowNum is an int, List.remove(int) removes by position and not by value.
			updateDirty();
			events.post(new OnDeleteEntryRow<B>(bean, getModule(), property, rowNum));
			return entryResult(property);
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Loads the bean of the given id; without an id it keeps the bean loaded so far, or creates a new
	 * one.
	 */
	@Override
	@RemoteMethod
	public final ActionResult loadBean(String id) {
		try {
			messages.clear();
			// A null or zero id keeps the current bean, and a new one is made only when no bean
			// exists yet.
			if (NumberUtils.isNotZero(resolveIntegerId(id))) {
				createBeanFromId(resolveIntegerId(id));
				initBeanContextAfterLoad();
				events.post(new OnLoadEvent<B>(bean, getModule()));
			} else if (bean == null) {
				loadBeanWithoutId(DwrUtil.getRequest());
				initBeanContextAfterLoad();
			}
			// Reached when the service returns no bean for the id, or when no new bean could be
			// made; the page then gets a warning and no reload.
			if (bean == null) {
				log.error("Cannot create bean instance");
				messages.add(new WarningMessage("warning.bean.not.found"));
				return result();
			}
			chooseRenderMode();
			resetDirty();
			return reloadResult();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	public final ActionResult loadNextBean() {
		return loadSiblingBean(1);
	}

	@Override
	@RemoteMethod
	public final ActionResult loadPrevBean() {
		return loadSiblingBean(-1);
	}

	/**
	 * Entry beans of one master are browsed by their order (poradi); other beans stay.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ActionResult loadSiblingBean(int step) {
		try {
			messages.clear();
			if (bean instanceof EntryBean) {
				EntryBean entryBean = (EntryBean) bean;
				// Next is tried only when the bean is not the last entry, and previous only when
				// it is not the first.
				if (step > 0 ? !entryBean.isLast() : !entryBean.isFirst()) {
					ListService service = (ListService) locateBaseService();
					ExampleBean example = service.createExample();
					example.createRequiredCriteria("masterId", entryBean.getMasterId());
					// For example, from poradi 3 with step 1 the service is asked for the entry of
					// the same master with poradi 4.
					example.createRequiredCriteria("poradi", entryBean.getPoradi() + step);
					List<BeanWithId<Integer>> found = service.list(example);
					// No match or more than one match leaves the current bean in place and returns
					// a plain result.
					if (found.size() == 1) {
						createBeanFromId(found.get(0).getId());
						initBeanContextAfterLoad();
						events.post(new OnLoadEvent<B>(bean, getModule()));
						chooseRenderMode();
						resetDirty();
						return reloadResult();
					}
				}
			}
			return result();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	public final ActionResult createBean() {
		try {
			messages.clear();
			invokeCreateMethod();
			events.post(new OnCreateEvent<B>(getModule()));
			chooseRenderMode();
			resetDirty();
			return reloadResult();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Runs the bean action of the given name (save when null); without such an action the bean is
	 * validated and, when valid, saved and reloaded.
	 */
	@Override
	@RemoteMethod
	public final ActionResult saveBean(String name) {
		String actionName = name != null ? name : SAVE_ACTION;
		// A save action registered as a BeanAction replaces the built-in save; invokeAction clears
		// the messages itself, and the dirty flag is reset only when the action left no errors.
		if (actions.get(actionName) instanceof BeanAction) {
			ActionResult result = invokeAction(actionName, null);
			if (!messages.hasErrors()) {
				resetDirty();
			}
			return result;
		}
		try {
			messages.clear();
			messages.add(invokeValidator());
			if (!messages.hasErrors()) {
				// The stored state must be read before saving, or the event would get the saved
				// data twice; for a bean without an id it is null.
				B original = loadStoredBean();
				invokeSaveMethod();
				events.post(new OnSaveEvent<B>(original, bean, getModule()));
				// Reloads the bean after saving, so the page gets the stored state instead of the
				// submitted object.
				invokeLoadMethod();
				addSaveSuccessMessage();
				chooseRenderMode();
				resetDirty();
				return reloadResult();
			}
			return result();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	public final ActionResult copyBean() {
		try {
			messages.clear();
			invokeCopyMethod();
			chooseRenderMode();
			resetDirty();
			return reloadResult();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	public final ActionResult deleteBean() {
		try {
			messages.clear();
			// The reference is kept because invokeCreateMethod replaces bean with a new empty one,
			// which the page then shows.
			B deleted = bean;
			invokeDeleteMethod();
			events.post(new OnDeleteEvent<B>(deleted, getModule()));
			invokeCreateMethod();
			addDeleteSuccessMessage();
			chooseRenderMode();
			resetDirty();
			return reloadResult();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Runs a bean action; an action that is also a validator runs only on a valid bean. A synchronized
	 * action that is busy longer than the synchronization timeout is skipped.
	 */
	@Override
	@RemoteMethod
	@SuppressWarnings("unchecked")
	public final ActionResult invokeAction(String actionName, String[] params) {
		if (actionName == null) {
			throw new IllegalArgumentException("action name is required");
		}
		try {
			// A lock that stays busy for synchronizationTimeout milliseconds makes the call return
			// a plain result without running the action. An interruption while waiting is passed
			// to dispatchError.
			Lock lock = getActionLock(actionName);
			if (lock != null && !lock.tryLock(synchronizationTimeout, TimeUnit.MILLISECONDS)) {
				return result();
			}
			try {
				Action action = actions.get(actionName);
				// Cleared only after the lock is held, so a skipped call keeps the messages of the
				// last run.
				messages.clear();
				if (action instanceof BeanValidatorCallback) {
					messages.add(((BeanValidatorCallback<B>) action).validate(this, bean));
				}
				if (!messages.hasErrors() && action instanceof BeanAction) {
					((BeanAction<B>) action).process(this, bean, params, messages);
					chooseRenderMode();
					return reloadResult();
				}
				return result();
			} finally {
				if (lock != null) {
					lock.unlock();
				}
			}
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	public final ActionResult uploadFile(String property, MultipartFile file) {
		try {
			messages.removeNonFieldMessages();
			// Only binds the file; the page reads progress through getUploadInfo, which runs the
			// property callbacks once the upload is done.
			Binder.set(bean, property, file);
			return result();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Progress of the upload of a property (the upload listener keeps it in the session); once done
	 * the property's callbacks run.
	 */
	@Override
	@RemoteMethod
	public final ActionResult getUploadInfo(String property) {
		try {
			HttpSession session = DwrUtil.getRequest().getSession();
			// A session attribute under the bare key "UPLOAD_INFO_" takes precedence; otherwise
			// the key ends with the property name, for example "UPLOAD_INFO_photo".
			String suffix = session.getAttribute("UPLOAD_INFO_") != null ? "" : property;
			UploadInfo uploadInfo = (UploadInfo) session.getAttribute("UPLOAD_INFO_" + suffix);
			if (uploadInfo == null) {
				// When no upload is known, an empty UploadInfo is returned so the page always gets
				// an object.
				return new ActionResult(new UploadInfo(), preprocessMessages());
			}
			if (uploadInfo.isDone()) {
				// The finished upload's info and listener are removed from the session, so the
				// next poll gets an empty info. The callbacks' result is ignored, and no reload is
				// sent.
				session.removeAttribute("UPLOAD_INFO_" + suffix);
				session.removeAttribute("PROGRESS_LISTENER_" + suffix);
				updateDirty();
				processPropertyCallbacks(property);
			}
			return new ActionResult(uploadInfo, preprocessMessages());
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	@RemoteMethod
	public final ActionResult cancelUpload(String property) {
		try {
			HttpSession session = DwrUtil.getRequest().getSession();
			// Picks the listener key the same way getUploadInfo picks the info key.
			String suffix = session.getAttribute("PROGRESS_LISTENER_") != null ? "" : property;
			Object listener = session.getAttribute("PROGRESS_LISTENER_" + suffix);
			if (listener instanceof OutputStreamListener) {
				((OutputStreamListener) listener).abort();
			}
			return result();
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@Override
	public B getBean() {
		return bean;
	}

	@Override
	public String getBeanIdParam() {
		return getModule() + "Id";
	}

	/**
	 * Module name: the class name without "BeanContext".
	 */
	@Override
	public String getModule() {
		// For example, "OrderBeanContext" gives the module "Order" and the bean id parameter
		// "OrderId"; a class name without that ending throws.
		String classname = getClass().getSimpleName();
		if (classname.endsWith("BeanContext")) {
			return classname.substring(0, classname.indexOf("BeanContext"));
		}
		throw new IllegalStateException("Unsupported bean context class name!");
	}

	@Override
	public Class<?> getBeanType() {
		// Before a bean exists, the type is taken from the superclass.
		return bean != null ? bean.getClass() : super.getBeanType();
	}

	/* ------------------------- steps of the operations ------------------------- */

	@Override
	@SuppressWarnings("unchecked")
	public Messages invokeValidator() {
		return beanValidator.validate(this, (SimpleBean) bean);
	}

	@Override
	public void invokeCreateMethod() {
		// The new bean replaces the current one, and initBeanContextAfterLoad then puts it in
		// contextMap.
		bean = createBeanObject();
		initBeanContextAfterLoad();
	}

	@Override
	public void invokeLoadMethod() {
		// A bean without an id has never been stored, so a new one is made through
		// loadBeanWithoutId with a null request; overrides of that method must accept null.
		if (bean instanceof BeanWithId && ((BeanWithId<?>) bean).getId() != null) {
			createBeanFromId((Integer) ((BeanWithId<?>) bean).getId());
		} else {
			loadBeanWithoutId(null);
		}
		initBeanContextAfterLoad();
	}

	@Override
	public void invokeSaveMethod() {
		editService().save(bean);
		// Runs after the service save, so the other pages are told only about a save that did not
		// throw.
		signalModificationWarning();
	}

	@Override
	public void addSaveSuccessMessage() {
		messages.add(new SuccessMessage("message.bean.saved"));
	}

	@Override
	public void invokeDeleteMethod() {
		editService().delete(bean);
	}

	@Override
	public void invokeCopyMethod() {
		bean = beanService().copy(bean);
		initBeanContextAfterLoad();
	}

	/**
	 * The touch of an EditableBean and the dirty flag are changed together here and in resetDirty,
	 * so the two always agree.
	 */
	@Override
	public void updateDirty() {
		if (bean instanceof EditableBean) {
			((EditableBean) bean).touch();
		}
		dirty = true;
	}

	@Override
	public void resetDirty() {
		if (bean instanceof EditableBean) {
			((EditableBean) bean).untouch();
		}
		dirty = false;
	}

	protected void createBeanFromId(Integer id) {
		bean = beanService().get(id);
	}

	protected void loadBeanWithoutId(HttpServletRequest request) {
		bean = createBeanObject();
	}

	/** The bean as stored, before the changes being saved; null for a new bean. */
	private B loadStoredBean() {
		if (bean instanceof BeanWithId && ((BeanWithId<?>) bean).getId() != null) {
			return beanService().get((Integer) ((BeanWithId<?>) bean).getId());
		}
		return null;
	}

	/**
	 * The bean is in the context map under the module, and so are the beans of the parent contexts.
	 */
	protected void initBeanContextAfterLoad() {
		// A null bean is not put in the map, so the entry from an earlier bean stays.
		if (bean != null) {
			contextMap.put(getModule(), bean);
		}
		for (String parentModule : parentContexts) {
			// A parent without an id in the request, or with no bean found, leaves its map entry
			// as it was.
			Integer parentId = getBeanIdFromRequest(parentModule);
			Object parentBean = parentId != null ? loadBeanInstance(parentModule, parentId.toString()) : null;
			if (parentBean != null) {
				contextMap.put(parentModule, parentBean);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private BaseBeanService<B, Integer> beanService() {
		return (BaseBeanService<B, Integer>) locateBaseService();
	}

	@SuppressWarnings("unchecked")
	private BaseEditService<B> editService() {
		return (BaseEditService<B>) locateBaseService();
	}

	private Class<?> entryType(String property) {
		return Binder.listEntryType(Binder.type(bean, property));
	}

	/**
	 * Edit mode (1) with write permission, else view (0); a bean edited by another page opens in view
	 * mode with a warning.
	 */
	protected void chooseRenderMode() {
		// A stored bean without write permission opens in view mode with no message. A new bean
		// (no id) without write permission gets BeanCreationDeniedError.
		render = hasWritePermission() ? 1 : 0;
		if (bean instanceof BeanWithId && ((BeanWithId<?>) bean).getId() != null) {
			// The check reads the DWR web context, so it runs only inside a DWR call, and only for
			// a stored bean that would open in edit mode.
			if (render == 1 && !concurrentAccess && DwrUtil.inDwrCall()) {
				checkConcurrentAccess();
			}
		} else if (render == 0) {
			messages.add(new BeanCreationDeniedError());
		}
	}

	private void checkConcurrentAccess() {
		// With parents "order" and "customer" this gives ".*(order|customer)[.]form.*", which
		// matches a page such as "/app/order.form".
		String parentFormsExpr = ".*(" + TextUtils.join("|", parentContexts) + ")[.]form.*";
		String childFormsExpr = ".*(" + TextUtils.join("|", childContexts) + ")[.]form.*";
		WebContext webContext = WebContextFactory.get();
		ScriptSessionManager manager = ServerContextFactory.get().getContainer().getBean(ScriptSessionManager.class);
		String ssId = webContext.getScriptSession().getId();
		String sId = webContext.getSession().getId();
		check: for (ScriptSession ps : manager.getAllScriptSessions()) {
			String sessionId = (String) ps.getAttribute("sessionId");
			// pages of the same HTTP session do not count
			if (ps.isInvalidated() || ps.getId().equals(ssId) || sId.equals(sessionId)) {
				continue;
			}
			// Another page with the same path counts when the bean id it registered equals this
			// bean's id.
			if (ps.getPage().contains(webContext.getCurrentPage()) && editsBean(ps, getModule())) {
				concurrentAccessWarning(ps);
				// The first conflict found sets view mode, and the labeled break ends the search
				// over all sessions.
				break check;
			}
			if (ps.getPage().matches(parentFormsExpr)) {
				for (String parentModule : parentContexts) {
					if (editsBean(ps, parentModule)) {
						concurrentAccessWarning(ps);
						break check;
					}
				}
			}
			if (ps.getPage().matches(childFormsExpr)) {
				for (String childModule : childContexts) {
					if (editsBean(ps, childModule)) {
						concurrentAccessWarning(ps);
						break check;
					}
				}
			}
		}
		// Only a page that stayed in edit mode registers its ids, user name and HTTP session id,
		// so a page opened read-only is never reported as an editor.
		if (render == 1) {
			ScriptSession current = webContext.getScriptSession();
			current.setAttribute(getBeanIdParam(), getContextBeanId(getModule()));
			for (String parentModule : parentContexts) {
				current.setAttribute(parentModule + "Id", getContextBeanId(parentModule));
			}
			current.setAttribute("userName", getLoggedUserName());
			current.setAttribute("sessionId", sId);
		}
	}

	/** The page of the script session edits the bean of the module that this context shows. */
	private boolean editsBean(ScriptSession ps, String module) {
		Integer id = (Integer) ps.getAttribute(module + "Id");
		// A missing or zero registered id never counts as editing, even when this context has no
		// bean id either.
		return NumberUtils.isNotZero(id) && NumberUtils.isSame(id, getContextBeanId(module));
	}

	private void concurrentAccessWarning(ScriptSession ps) {
		render = 0;
		messages.add(new ConcurrentBeanAccessWarning((String) ps.getAttribute("userName")));
	}

	/**
	 * Edit permission of the bean; override to check rights.
	 */
	protected boolean hasWritePermission() {
		// Grants edit mode to every bean unless a subclass overrides it; chooseRenderMode is the
		// only caller.
		return true;
	}

	/**
	 * The pages of the parent and child forms that show a bean of this save are told so.
	 */
	protected void signalModificationWarning() {
		// Only an edit-mode save inside a DWR call notifies other pages.
		if (render == 1 && DwrUtil.inDwrCall()) {
			for (String parentModule : parentContexts) {
				// Parent form pages are matched by the parent bean id this context holds; child
				// form pages are matched by this bean's id under this module, which the child
				// pages registered as a parent id.
				Browser.withPage("/" + parentModule + ".form", new SignalModificationTask(getContextBeanId(parentModule),
						parentModule, messageSource, getLocale()));
			}
			for (String childModule : childContexts) {
				Browser.withPage("/" + childModule + ".form", new SignalModificationTask(getContextBeanId(getModule()),
						getModule(), messageSource, getLocale()));
			}
		}
	}

	/**
	 * The locale and message source are taken when the task is built, so the warning text is
	 * formatted in the saving user's locale.
	 */
	private static class SignalModificationTask implements Runnable {

		private final Integer beanId;

		private final String module;

		private final MessageSource messageSource;

		private final Locale locale;

		SignalModificationTask(Integer beanId, String module, MessageSource messageSource, Locale locale) {
			this.beanId = beanId;
			this.module = module;
			this.messageSource = messageSource;
			this.locale = locale;
		}

		@Override
		public void run() {
			// Browser.withPage makes the sessions of that page the target sessions; only those
			// that registered the same id under "<module>Id" get the warning.
			for (ScriptSession ps : Browser.getTargetSessions()) {
				Integer id = (Integer) ps.getAttribute(module + "Id");
				if (!ps.isInvalidated() && NumberUtils.isNotZero(id) && NumberUtils.isSame(id, beanId)) {
					Browser.withSession(ps.getId(), new Runnable() {
						@Override
						public void run() {
							PageUtil.showMessages(new Messages().add(new SimultaneousModificationWarning()).formatMessages(
									messageSource, locale));
						}
					});
				}
			}
		}
	}

	protected Integer getContextBeanId(String module) {
		Object contextBean = contextMap.get(module);
		// Returns null when the map has no bean for the module or the bean has no id type.
		if (contextBean instanceof BeanWithId) {
			return (Integer) ((BeanWithId<?>) contextBean).getId();
		}
		return null;
	}

	/**
	 * Runs the callbacks of the property and of each of its parents; true when one changed the bean.
	 */
	@SuppressWarnings("unchecked")
	protected boolean processPropertyCallbacks(String property) {
		boolean result = false;
		for (String path : callbackPaths(property)) {
			Component callback = callbacks.get(path);
			if (callback instanceof BeanCallback) {
				// The call comes before "||" so that every callback runs even after an earlier one
				// returned true. A component that is both a BeanCallback and a BeanAction runs
				// only as a BeanCallback.
				result = ((BeanCallback<B>) callback).process(this, bean, messages) || result;
			} else if (callback instanceof BeanAction) {
				result = ((BeanAction<B>) callback).process(this, bean, null, messages) || result;
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	protected void processValidationCallbacks(String property) {
		for (String path : callbackPaths(property)) {
			Component callback = callbacks.get(path);
			if (callback instanceof BeanValidatorCallback) {
				messages.add(((BeanValidatorCallback<B>) callback).validate(this, bean));
			}
		}
	}

	/** "a.b[2].c" gives "a", "a.b[]", "a.b[].c" */
	private static List<String> callbackPaths(String property) {
		// Splits on dots and replaces each index with "[]", so every row of a list shares its
		// callbacks; "items[0]" alone gives only "items[]".
		List<String> paths = CollectionUtils.newList();
		String path = null;
		for (String fragment : property.split("[.]")) {
			if (fragment.contains("[")) {
				fragment = fragment.substring(0, fragment.indexOf('[')) + "[]";
			}
			path = path != null ? path + "." + fragment : fragment;
			paths.add(path);
		}
		return paths;
	}

	private ActionResult propertyResult(String property) {
		return processPropertyCallbacks(property) ? reloadResult() : result();
	}

	/** Result of a change of the rows of a list property: the page shows the bean with its rows again. */
	private ActionResult entryResult(String property) {
		processPropertyCallbacks(property);
		return reloadResult();
	}

	/** Result with the messages and the dirty flag; the page keeps its bean. */
	protected ActionResult result() {
		// The bean is null and no render mode is sent, so the page keeps what it shows and updates
		// only messages and the dirty flag.
		return new ActionResult(null, dirty, preprocessMessages());
	}

	/** Result that re-renders the page with the bean (shrunk to what the page needs when enabled). */
	protected ActionResult reloadResult() {
		Set<String> shrinkFilter = getShrinkFilter();
		// The filter is applied to the bean before it is sent, and only when the base class gives
		// a filter set and the bean can be shrunk.
		if (shrinkFilter != null && bean instanceof ShrinkableBean) {
			((ShrinkableBean) bean).filter(shrinkFilter);
		}
		return new ActionResult(render, bean, dirty, preprocessMessages());
	}

	public void setCallbacks(Map<String, Component> callbacks) {
		this.callbacks = callbacks;
	}

	public void setParentContexts(List<String> parentContexts) {
		this.parentContexts = parentContexts;
	}

	public void setChildContexts(List<String> childContexts) {
		this.childContexts = childContexts;
	}

	/**
	 * True lets every page edit the bean at once (no concurrent-edit check).
	 */
	public void setConcurrentAccess(boolean concurrentAccess) {
		this.concurrentAccess = concurrentAccess;
	}
}
