package cz.drabevex.mvc.context;

import com.google.common.eventbus.EventBus;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.core.BeanWithNavigation;
import cz.drabevex.mvc.bean.core.ChoosedBy;
import cz.drabevex.mvc.context.core.FormInfo;
import cz.drabevex.mvc.context.core.GridInfo;
import cz.drabevex.mvc.context.events.OnCreateEvent;
import cz.drabevex.mvc.context.events.OnInitEvent;
import cz.drabevex.mvc.dwr.context.DwrSupport;
import cz.drabevex.mvc.dwr.util.DwrUtil;
import cz.drabevex.mvc.dwr.util.MVCPageUtil;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.events.ContextEvent;
import cz.drabevex.mvc.events.ContextEventListener;
import cz.drabevex.mvc.filters.NazevBean;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.security.DummySecurityService;
import cz.drabevex.mvc.services.BaseBeanService;
import cz.drabevex.mvc.services.BaseService;
import cz.drabevex.mvc.services.ContextService;
import cz.drabevex.mvc.services.SecurityService;
import cz.drabevex.mvc.servlet.RequestUtils;
import cz.drabevex.mvc.spring.context.ModuleBean;
import cz.drabevex.mvc.spring.context.PageComponent;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;
import cz.drabevex.mvc.util.LabelUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.annotations.RemoteMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;

public abstract class AbstractPageContext<B, BS extends ContextService<B>> extends DwrSupport implements
		PageContextApi, InitializingBean {

	/**
	 * Default page model estimated size
	 */
	protected static final int DEFAULT_PAGE_MODEL_SIZE = 2_000;

	protected final Logger log = LoggerFactory.getLogger(getClass());

	protected boolean standaloneContext = false;

	protected String pageName;

	protected String namespace = "";

	protected Map<String, Object> contextMap = CollectionUtils.newMap();

	@ModuleBean
	@Autowired(required = false)
	protected BS beanService;

	@ModuleBean
	@Autowired(required = false)
	private Collection<EnumLabelProvider<?>> enumLabelProviders;

	@ModuleBean
	@Autowired(required = false)
	private Collection<EnumLabelInterceptor<?>> enumLabelInterceptors;

	@Autowired(required = false)
	private EnumLabelRegistry enumLabelRegistry;

	private final Set<String> shrinkFilter = CollectionUtils.newSet("id", "poradi", "navLabel");

	private boolean shrinkingEnabled = false;

	protected final Map<String, Action> actions = CollectionUtils.newMap();

	protected final Map<String, TagHandler> tagHandlers = CollectionUtils.newMap();

	protected final Collection<Component> components = CollectionUtils.newList();

	private final Set<String> synchronizedActions = CollectionUtils.newSet();

	private final ConcurrentMap<String, Lock> actionLocks = CollectionUtils.newConcurrentMap();

	@Value("${mvc.context.sync.timeout:500}")
	protected long synchronizationTimeout;

	@Autowired(required = false)
	@PageComponent(suppressDefaultAutowire = true)
	private Collection<Component> pageComponents;

	@ModuleBean
	@Autowired(required = false)
	private Collection<ContextEventListener<?, ?>> listeners;

	@Autowired
	private PageModelVisitor pageVisitor;

	protected final EventBus events = new EventBus(getClass().getSimpleName());

	@Autowired(required = false)
	private SecurityService securityService;

	public final void post(ContextEvent<?> e) {
		events.post(e);
	}

	/**
	 * This function is called before {@link #init()}. It provides all request objects required for proper page
	 * context initialization.
	 * 
	 * @param request request object
	 * @param page name of page context corresponds to
	 */
	@RemoteMethod
	public final void create(HttpServletRequest request, String page) {
		DwrUtil.setMessages(request, messages);
		if (DwrUtil.inDwrCall()) {
			standaloneContext = true;
			requestParameters = Collections.emptyMap();
		} else {
			requestParameters = CollectionUtils.newMap(request.getParameterMap());
		}
		try {
			doCreate(request, page);
			events.post(new OnCreateEvent<B>(getBeanModule()));
		} catch (Exception e) {
			log.error("create method failure", e);
			messages.add(resolveErrorMessage(e));
		}
	}

	protected void doCreate(HttpServletRequest request, String page) {
		pageName = page;
		if (standaloneContext) {
			namespace = pageName.substring(0, pageName.lastIndexOf('/') + 1);
		} else {
			initNamespace(request);
		}
	}

	private void initNamespace(HttpServletRequest request) {
		String uri = request.getRequestURI();
		String ctxPath = request.getContextPath();
		namespace = uri.substring(ctxPath.length(), uri.lastIndexOf('/'));
		if (namespace.length() > 0) {
			namespace += "/";
			if (namespace.startsWith("/")) {
				namespace = namespace.substring(1);
			}
		}
	}

	/**
	 * This function is called as soon as this context is loaded within browser.
	 */
	@RemoteMethod
	public final void init() {
		log.debug("init.dwr");
		try {
			HttpServletRequest request = DwrUtil.getRequest();

			if (pageName == null) {
				create(request, pageName());
			} else {
				DwrUtil.setMessages(request, messages);
			}

			processPageModel();
			doInit();
			events.post(new OnInitEvent<B>(getBeanModule()));
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	protected String pageName() {
		String classname = getClass().getSimpleName();
		if (classname.endsWith("Context")) {
			return classname.substring(0, classname.lastIndexOf("Context"));
		} else {
			throw new IllegalStateException("Unsupported bean context class name!");
		}
	}

	protected void processPageModel() {
		StringBuilder buffer = new StringBuilder(DEFAULT_PAGE_MODEL_SIZE);
		buffer.append("Tags.process(mvc.getPage('").append(pageName).append("'),");
		pageVisitor.visit(this, tagHandlers, buffer);
		buffer.append(");");
		DwrUtil.withCurrentSession(new MVCPageUtil.AddScriptTask(buffer.toString()));
	}

	/**
	 * This function is called after {@link #create(HttpServletRequest, String)} and the page model processing.
	 */
	protected abstract void doInit();

	@Override
	public String getModelName() {
		return namespace + pageName;
	}

	/**
	 * Returns pairs of (label,value) for given property path. Property path is non-null String corresponding to property
	 * within bean loaded by this page/context
	 * 
	 * @param property property path for which labels should be returned
	 * @return List of EnumLabel objects containing property's possible values
	 */
	@RemoteMethod
	public final List<EnumLabel> getEnumLabels(String property) {
		return getFilteredEnumLabels(property, null);
	}

	/**
	 * Returns pairs of (label,value) for given property path. Property path is non-null String corresponding to property
	 * within bean loaded by this page/context. Result labels are filtered according to provided query.
	 * 
	 * @param property property path for which labels should be returned
	 * @param query optional query
	 * @return List of EnumLabel objects containing property's possible values
	 */
	@RemoteMethod
	public final List<EnumLabel> getFilteredEnumLabels(String property, String query) {
		try {
			return getLabelsForProperty(property, query);
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Performs an autocompletion for given query. Query can be specified in format "property#query" or just "query".
	 * The property part selects the registered choices loader or the property whose labels are searched.
	 * 
	 * @param query property name plus query parameter, or just query parameter
	 * @return list of possible autocomplete values
	 */
	@RemoteMethod
	public final List<String> autocomplete(String query) {
		try {
			return doAutocomplete(query);
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	protected List<String> doAutocomplete(String query) {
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
	}

	protected void getAutocompleteChoices(String query, String property, List<String> result) {
		if (StringUtils.isBlank(query)) {
			getRecentAutocompleteChoices(property, result);
		}
		if (!result.isEmpty()) {
			result.add("{}");
		}
		searchAutocompleteChoices(query, property, result);
	}

	protected final Map<String, AutocompleteValues.ChoicesLoader> choicesLoders = CollectionUtils.newMap();

	@Autowired
	protected ApplicationContext wac;

	protected void searchAutocompleteChoices(String query, String property, List<String> result) {
		AutocompleteValues.ChoicesLoader loader = choicesLoders.get(property);
		if (loader != null) {
			AutocompleteValues.addChoices(result, loader.call(query));
		} else {
			AutocompleteValues.addChoices(result, getFilteredEnumLabels(property, query));
		}
	}

	protected void getRecentAutocompleteChoices(String property, List<String> result) {
		List<EnumLabel> values = AutocompleteValues.get(property);
		if (CollectionUtils.isNotEmpty(values)) {
			AutocompleteValues.addChoices(result, values);
		}
	}

	protected List<EnumLabel> getLabelsForProperty(String property, String filter) {
		// load basic labels
		List<EnumLabel> labels = doGetLabelsForProperty(property, filter);
		// load labels with icon
		boolean isIcon = property != null && property.endsWith("Icon");
		if (labels.isEmpty() && isIcon) {
			labels = doGetLabelsForProperty(property.substring(0, property.length() - 4), filter);
		}
		return localizeLabels(labels, isIcon);
	}

	protected List<EnumLabel> doGetLabelsForProperty(String property, String filter) {
		List<EnumLabel> labels = loadLabels(property, filter);
		if (labels == null) {
			// a plain query names no property: no labels of a property are searched
			Type propertyType = property != null ? Binder.type(getBeansPackage(), getBeanModule(), property) : null;
			if (propertyType != null) {
				labels = resolveEnumLabelsForType(propertyType);
				labels = interceptLabels(labels, property, filter); // interceptor
			} else {
				labels = Collections.emptyList();
			}
		}
		return labels;
	}

	private List<EnumLabel> loadLabels(String property, String filter) {
		if (CollectionUtils.isNotEmpty(enumLabelProviders)) {
			for (EnumLabelProvider<?> prov : enumLabelProviders) {
				if (prov.supports(property)) {
					return interceptLabels(prov.labels(property, filter), property, filter);
				}
			}
		}
		return null;
	}

	private List<EnumLabel> interceptLabels(List<EnumLabel> labels, String property, String filter) {
		List<EnumLabel> result = CollectionUtils.newList(labels);
		if (CollectionUtils.isNotEmpty(enumLabelInterceptors)) {
			for (EnumLabelInterceptor<?> interceptor : enumLabelInterceptors) {
				if (interceptor.supports(property)) {
					result = interceptor.labels(result, property, filter);
				}
			}
		}
		return result;
	}

	private List<EnumLabel> resolveEnumLabelsForType(Type type) {
		List<EnumLabel> result;
		Class<?> clazz = resolveEnumClass(type);
		if (clazz != null) {
			result = resolveLabelsFromClass(clazz);
		} else {
			result = Collections.emptyList();
		}
		return result;
	}

	private Class<?> resolveEnumClass(Type type) {
		Class<?> clazz;
		if (type instanceof Class<?>) {
			clazz = (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type[] params = parameterizedType.getActualTypeArguments();
			if (params != null && params.length != 0) {
				clazz = (Class<?>) params[0];
			} else {
				clazz = null;
			}
		} else {
			clazz = null;
		}
		return clazz;
	}

	private List<EnumLabel> resolveLabelsFromClass(final Class<?> clazz) {
		List<EnumLabel> result;
		if (clazz.isEnum()) {
			result = loadEnumTypeValues((Class) clazz);
		} else if (EnumLabel.class.isAssignableFrom(clazz)) {
			result = loadEnumLabelValues(clazz);
		} else {
			result = Collections.emptyList();
		}
		return result;
	}

	private List<EnumLabel> loadEnumLabelValues(final Class<?> clazz) {
		List<EnumLabel> result;
		if (enumLabelRegistry != null) {
			List<EnumLabel> labels = enumLabelRegistry.labelsFor(clazz);
			if (labels != null) {
				result = labels;
			} else {
				result = Collections.emptyList();
			}
		} else {
			result = Collections.emptyList();
		}
		return result;
	}

	protected final <E extends Enum<E>> List<EnumLabel> loadEnumTypeValues(Class<E> enumType) {
		return LabelUtils.labels(enumType);
	}

	/**
	 * Helper method to localize list of enum labels.
	 * 
	 * @param labels
	 * @return labels localized
	 */
	protected final List<EnumLabel> localizeLabels(List<EnumLabel> labels) {
		return localizeLabels(labels, false);
	}

	/**
	 * Helper method to localize list of enum labels. If icon flag is set result labels are localized as icon labels
	 * (i.e. prefixed with Icon. within keys)
	 * 
	 * @param labels labels to be localized
	 * @param isIcon localize as icons
	 * @return labels localized
	 */
	protected final List<EnumLabel> localizeLabels(List<EnumLabel> labels, boolean isIcon) {
		List<EnumLabel> result = CollectionUtils.newList();
		for (EnumLabel e : labels) {
			String labelKey;
			if (isIcon) {
				labelKey = e.getLabelText().replace(".", "Icon.");
			} else {
				labelKey = e.getLabelText();
			}
			result.add(new EnumLabelBean(format(labelKey), e.getLabelValue()));
		}
		return result;
	}

	/**
	 * This is the name of module. Typically it is the simple name of bean going to be loaded by this context.
	 * 
	 * @return module name
	 */
	@Override
	public abstract String getModule();

	/**
	 * This is the name of the module containing bean's properties. By default it is the same as {@link #getModule()}.
	 * 
	 * @return bean module name
	 */
	public String getBeanModule() {
		return getModule();
	}

	/**
	 * Properties of the beans sent to the page, while shrinking is enabled; else null.
	 */
	public Set<String> getShrinkFilter() {
		return shrinkingEnabled ? shrinkFilter : null;
	}

	public void setShrinkingEnabled(boolean shrinkingEnabled) {
		this.shrinkingEnabled = shrinkingEnabled;
	}

	public void setComponents(Collection<Component> components) {
		this.components.addAll(components);
	}

	protected final Integer getBeanIdFromRequest(String module) {
		String beanIdParam = RequestUtils.getStringParam(requestParameters, module + "Id");
		if (beanIdParam != null && !"null".equals(beanIdParam)) {
			return resolveIntegerId(beanIdParam);
		}
		return null;
	}

	public void addDeleteSuccessMessage() {
		messages.add(new SuccessMessage("message.bean.deleted"));
	}

	@Override
	public void afterPropertiesSet() {
		initAutowiredComponents();
		initTagsAndActions(components);
		addAutowiredComponents();
		registerEventListeners();
		// raise security warning
		if (this.securityService == null) {
			log.warn("Cannot find regular security service - using dummy instead!");
			// set dummy security service
			this.securityService = new DummySecurityService();
		}
	}

	protected void initAutowiredComponents() {
		initTagsAndActions(pageComponents);
	}

	protected void addAutowiredComponents() {
		if (pageComponents != null) {
			components.addAll(pageComponents);
		}
	}

	protected final void registerEventListeners() {
		if (listeners != null) {
			if (log.isDebugEnabled()) {
				log.debug(getModule() + ": register event listeners");
			}
			for (ContextEventListener<?, ?> listener : listeners) {
				if (log.isDebugEnabled()) {
					log.debug(getModule() + ": register " + listener.getClass().getName());
				}
				events.register(listener);
			}
		}
	}

	protected final void initTagsAndActions(Collection<Component> componentList) {
		if (componentList == null) {
			return;
		}
		for (Component component : componentList) {
			if (component instanceof TagHandler) {
				TagHandler tag = (TagHandler) component;
				tagHandlers.put(tag.tagName(), tag);
			}
			if (component instanceof Action) {
				Action action = (Action) component;
				actions.put(action.actionName(), action);
				if (action instanceof SynchronizedAction) {
					synchronizedActions.add(action.actionName());
				}
			}
		}
	}

	/**
	 * Disable info messages.
	 * 
	 * @param disableInfoMessages true to disable info messages
	 */
	public void setDisableInfoMessages(boolean disableInfoMessages) {
		this.disableInfoMessages = disableInfoMessages;
	}

	protected final Lock getActionLock(String actionName) {
		if (synchronizedActions.contains(actionName)) {
			if (actionLocks.containsKey(actionName)) {
				return actionLocks.get(actionName);
			} else {
				ReentrantLock newLock = new ReentrantLock();
				Lock prevLock = actionLocks.putIfAbsent(actionName, newLock);
				return prevLock != null ? prevLock : newLock;
			}
		}
		return null;
	}

	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
	public Map<String, Object> getContextMap() {
		return contextMap;
	}

	/**
	 * Get type of bean loaded within this context. The class is required for proper initialization of beans' properties
	 * form & metadata.
	 * 
	 * @return class of object loaded within this context
	 */
	@Override
	public Class<?> getBeanType() {
		return Object.class;
	}

	/**
	 * Return Form information. Mainly used for specifying values like cols and length of form inputs.
	 */
	@Override
	public FormInfo getFormInfo() {
		return FormInfo.EMPTY;
	}

	/**
	 * Returns information about some data grid.
	 * 
	 * @return GridInfo instance
	 */
	public GridInfo getGridInfo() {
		return GridInfo.EMPTY;
	}

	/**
	 * Create B object instance loaded within the page using the create() function of the module's service.
	 * 
	 * @return new instance of B class, or null if no service is found
	 */
	@SuppressWarnings("unchecked")
	protected B createBeanObject() {
		BaseService<B> service = locateBaseService();
		if (service != null) {
			return service.create();
		} else {
			return null;
		}
	}

	protected BaseService<B> locateBaseService() {
		if (beanService != null) {
			return (BaseService<B>) beanService;
		} else {
			return (BaseService<B>) locateBaseService(getModule());
		}
	}

	protected BaseService<?> locateBaseService(String module) {
		String serviceName = toServiceName(module);

		if (wac.containsBean(serviceName)) {
			return wac.getBean(serviceName, BaseService.class);
		}
		return null;
	}

	protected String toServiceName(String module) {
		return JavaBeansUtil.getFirstLowercaseName(module) + "Service";
	}

	/**
	 * Get beans package. By default it is a package of transient bean instance create via {@link #createBeanObject()} method.
	 * 
	 * @return name of beans package
	 */
	@Override
	protected String resolveBeansPackage() {
		B beanObject = createBeanObject();
		if (beanObject != null) {
			return beanObject.getClass().getPackage().getName();
		}
		return super.resolveBeansPackage();
	}

	protected String getLoggedUserName() {
		return securityService.authenticatedUserUsername();
	}

	protected String getLoggedUserFullName() {
		return securityService.authenticatedUserFullName();
	}

	protected Object createBeanInstance(Class<?> beanClazz) throws InstantiationException, IllegalAccessException {
		return createBeanInstance(beanClazz, null);
	}

	protected Object createBeanInstance(Class<?> beanClazz, String id) throws InstantiationException,
			IllegalAccessException {
		return createBeanInstance(beanClazz, beanClazz.getSimpleName(), id);
	}

	protected Object createBeanInstance(Class<?> beanClazz, String module, String id) throws InstantiationException,
			IllegalAccessException {
		Object result = null;
		if (JavaBeansUtil.isNotEmpty(id)) {
			Object bean = loadBeanInstance(module, id);
			if (NazevBean.class.equals(beanClazz)) {
				String nazev;
				if (bean instanceof EnumLabel) {
					nazev = ((EnumLabel) bean).getLabelText();
				} else if (bean instanceof BeanWithNavigation) {
					nazev = ((BeanWithNavigation) bean).getNavLabel();
				} else {
					nazev = null;
				}
				result = new NazevBean(id, nazev);
			} else {
				if (beanClazz.isAnnotationPresent(ChoosedBy.class)) {
					result = createBeanInstance(beanClazz);
					try {
						Binder.set(result, beanClazz.getAnnotation(ChoosedBy.class).value(), bean);
					} catch (InvocationTargetException | NoSuchMethodException e) {
						throw new IllegalStateException(e);
					}
				} else {
					result = bean;
				}
			}
		} else {
			result = createBeanInstance(module);
		}
		if (result == null) {
			result = beanClazz.newInstance();
		}
		return result;
	}

	protected Object createBeanInstance(String module) {
		String serviceName = JavaBeansUtil.getFirstLowercaseName(module) + "Service";
		if (wac.containsBean(serviceName)) {
			try {
				@SuppressWarnings("unchecked")
				BaseService<?> svc = wac.getBean(serviceName, BaseService.class);
				if (svc == null) {
					return null;
				} else {
					return svc.create();
				}
			} catch (BeansException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	protected Object loadBeanInstance(String module, String id) {
		String serviceName = JavaBeansUtil.getFirstLowercaseName(module) + "Service";
		if (wac.containsBean(serviceName)) {
			try {
				@SuppressWarnings("unchecked")
				BaseBeanService<?, Integer> svc = wac.getBean(serviceName, BaseBeanService.class);
				return svc.get(resolveIntegerId(id));
			} catch (BeansException e) {
				log.warn("Failed load service bean", e);
				return null;
			}
		} else {
			return null;
		}
	}

	protected Integer resolveIntegerId(final String id) {
		if (StringUtils.isNotEmpty(id)) {
			return Integer.valueOf(id);
		} else {
			return 0;
		}
	}

}
