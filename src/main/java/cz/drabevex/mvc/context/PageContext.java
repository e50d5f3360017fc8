/*
 * Base for the per-page server contexts called through DWR. create records the page name, a
 * namespace derived from the request URI and a copy of the request parameters; init then loads the
 * page's XML model and runs a ModelVisitor over it with the registered tag handlers.
 * Spring-supplied components are sorted into tagHandlers and actions only in afterPropertiesSet,
 * so that has to happen before init. Models are read through a Spring resource resolver from
 * modelDir/namespace/ModelName.xml and can be held in a static cache shared by all contexts. Enum
 * labels come from a subclass hook first, then from enum types that Binder finds for the property.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.interfaces.Action;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.interfaces.Service;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.servlet.RequestUtils;
import cz.drabevex.mvc.spring.LdapUser;
import cz.drabevex.mvc.spring.MVCResourcePatternResolver;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;
import cz.drabevex.mvc.util.SecurityUtils;
import cz.drabevex.mvc.xml.XMLHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.annotations.RemoteMethod;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.WebUtils;

/**
 * Abstract context representing one page. Every page should have at least one context. This abstract implementation provides implementation
 * for standard DWR interface methods (log, autocomplete, getEnumLabels...), defines {@link #init(HttpServletRequest, ServletContext)} method
 * for context initialization and defines some other abstract/virtual methods for customization. It also delegates some methods from
 * {@link PageContextApi} to {@link DwrSupport} for better compile-time type safety.
 *
 * @param <B>
 *            Bean from bound {@link #getBeanService()}
 * @param <BS>
 *            {@link Service} used by {@link BeanContextApi} to load bean properties and perform crud operations over beans
 */
public abstract class PageContext<B, BS extends Service<B>> extends DwrSupport implements PageContextApi,
		InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(PageContext.class);
	/**
	 * Logger named "js" that receives browser messages sent through log.
	 */
	private static final Logger jslog = LoggerFactory.getLogger("js");

	private ResourcePatternResolver resolver;

	/**
	 * Defaults only; create overwrites pageName and initNamespace sets namespace.
	 */
	protected String pageName = "Page";
	protected String namespace = "";
	/**
	 * Read by ModelVisitor for ${key} substitution and for the "OI" ObjectIdentity used in
	 * permission checks.
	 */
	protected Map<String, Object> contextMap = CollectionUtils.newMap();
	/**
	 * Default property names "id" and "poradi"; handed out by getShrinkFilter only while
	 * shrinkingEnabled is true.
	 */
	private Set<String> shrinkFilter = CollectionUtils.newSet(new String[]{"id", "poradi"});
	private boolean shrinkingEnabled = false;

	@Override
	public void create(HttpServletRequest request, String page) {
		this.pageName = page;
		initNamespace(request);
		// The copied parameters feed getBeanIdFromRequest.
		this.requestParameters = CollectionUtils.newMap(request.getParameterMap());
	}

	/**
	 * Example: URI "/app/admin/orders/page.html" with context path "/app" gives "/admin/orders",
	 * then "/admin/orders/", then "admin/orders/". A page directly under the context root gives ""
	 * and stays empty, so the model name then carries no prefix.
	 */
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

	@Override
	@RemoteMethod
	public void init(HttpServletRequest request, ServletContext context) {
		try {
			Element modelElt = getCachedModel(context, namespace + getModelName()).createCopy();
			modelElt.accept(new ModelVisitor(this, (Map) tagHandlers));
		} catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * With caching on, putIfAbsent settles a race: if two threads parse the same model, the one
	 * that loses gets the element already stored, so all contexts share one element per model
	 * name. init visits a copy of it, because ModelVisitor writes the context's values into the
	 * model it walks. With caching off, every call parses the file again.
	 */
	private Element getCachedModel(ServletContext context, String modelName) throws IOException, DocumentException {
		Element modelElt = null;
		if (useModelCache) {
			modelElt = modelCache.get(modelName);
		}
		if (modelElt == null) {
			Element newListElt = getModel(context, modelName);
			if (useModelCache) {
				modelElt = modelCache.putIfAbsent(modelName, newListElt);
				if (modelElt == null) {
					modelElt = newListElt;
				}
			} else {
				modelElt = newListElt;
			}
		}
		return modelElt;
	}

	/**
	 * Loads model from provided path. Firstly looks up in classpath and if not found then from servlet context.
	 *
	 * @param context
	 *            servlet context
	 * @param model
	 *            path to model file (namespace and model name)
	 * @return model DOM element
	 * @throws IOException
	 * @throws DocumentException
	 */
	protected Element getModel(ServletContext context, String model) throws IOException, DocumentException {
		// The path is modelDir, a separator, the model with '/' turned into the platform
		// separator, and ".xml"; e.g. modelDir "models" and model "admin/Orders" give
		// "models/admin/Orders.xml" on Unix. The servlet-context real-path branch runs only when
		// the resolver returns null.
		Resource resource = getResourceResolver(context).getResource(getModelDir() + File.separator + model.replace('/', File.separatorChar) + ".xml");
		if (resource != null) {
			InputStream in = resource.getInputStream();
			try {
				Document doc = XMLHelper.createDocumentFromStream(in);
				return doc.getRootElement();
			} finally {
				in.close();
			}
		} else {
			String modelFile = WebUtils.getRealPath(context, getModelDir()) + File.separator + model.replace('/', File.separatorChar) + ".xml";
			InputStream in = new FileInputStream(modelFile);
			try {
				Document doc = XMLHelper.createDocumentFromStream(in);
				return doc.getRootElement();
			} finally {
				in.close();
			}
		}
	}

	/**
	 * Built from the web application context of the first servlet context passed, then reused for
	 * every later call whatever context is passed.
	 */
	private ResourcePatternResolver getResourceResolver(ServletContext context){
		if (resolver == null) {
			resolver = new MVCResourcePatternResolver(ResourcePatternUtils.getResourcePatternResolver(WebApplicationContextUtils
					.getWebApplicationContext(context)));
		}
		return resolver;
	}

	/**
	 * Gets the name of the model for provided page context. It looks for ending <b>Context</b> in the context class name, cuts it and returns
	 * the rest of the class name. If the class name doesn't end with <b>Context</b> then it throws exception.
	 *
	 * @return name of model
	 * @throws IllegalStateException
	 *             if the class name doesn't end with <b>Context</b>
	 */
	@Override
	public String getModelName() {
		// lastIndexOf finds the trailing "Context", so "OrdersContext" gives "Orders" and
		// "ContextListContext" gives "ContextList".
		String classname = this.getClass().getSimpleName();
		if (classname.endsWith("Context")) {
			return classname.substring(0, classname.lastIndexOf("Context"));
		}
		throw new IllegalStateException("Unsupported context class name!");
	}

	/*************************************************************************************************
	 * ENUM LABELS
	 *************************************************************************************************/

	/**
	 * Return labels for given property. Uses {@link #getFilteredEnumLabels(String, String)} without filtering.
	 *
	 * @param property
	 *            name of property for which label is demanded
	 * @return List of EnumLabels
	 */
	@Override
	@RemoteMethod
	public List<? extends EnumLabel> getEnumLabels(String property) {
		return getFilteredEnumLabels(property, null);
	}

	/**
	 * Return labels for given property. When for property there are no Labels defined then it looks for type of the property and compose
	 * labels. When neither property nor type has labels defined it returns an empty list.
	 *
	 * @param property
	 *            name of property for which labels are demanded
	 * @param filter
	 *            filter string for particular property
	 * @return List of EnumLabels
	 */
	@Override
	@RemoteMethod
	public List<? extends EnumLabel> getFilteredEnumLabels(String property, String filter) {
		// The subclass hook is asked first. Only if it returns null does Binder.type resolve the
		// property's type in the bean package and module. An enum class, or an enum first type
		// argument such as the Status in List<Status>, then supplies the labels. Anything else
		// ends as an empty list, so remote callers never receive null.
		List<? extends EnumLabel> result = getLabelsForProperty(property, filter);
		if (result == null) {
			Type propertyType = Binder.type(getBeansPackage(), getBeanModule(), property);
			if (propertyType instanceof Class<?>) {
				Class<?> propertyClazz = (Class<?>) propertyType;
				if (Enum.class.isAssignableFrom(propertyClazz)) {
					result = loadEnumTypeValues(propertyClazz);
				}
			} else if (propertyType instanceof ParameterizedType) {
				ParameterizedType parameterizedType = (ParameterizedType) propertyType;
				Type[] params = parameterizedType.getActualTypeArguments();
				if ((params != null) && (params.length != 0) && (params[0] instanceof Class<?>)) {
					Class<?> clazz = (Class<?>) params[0];
					if (Enum.class.isAssignableFrom(clazz)) {
						result = loadEnumTypeValues(clazz);
					}
				}
			}
		}
		if (result == null) {
			result = Collections.emptyList();
		}
		return result;
	}

	/*************************************************************************************************
	 * AUTOCOMPLETE & JS LOGGING
	 *************************************************************************************************/

	/**
	 * Simply does nothing and returns an empty list.
	 */
	@Override
	@RemoteMethod
	public List<String> autocomplete(@SuppressWarnings("unused") String query) {
		return Collections.emptyList();
	}

	/**
	 * Logs provided messages in their order on debug level.
	 *
	 * @param msgs
	 *            list of messages
	 */
	@RemoteMethod
	public void log(List<String> msgs) {
		// With debug off the loop is skipped entirely.
		if (jslog.isDebugEnabled()) {
			for (String line : msgs) {
				jslog.debug(line);
			}
		}
	}

	/**
	 * Method subclass can return labels for given property.
	 *
	 * @param property
	 *            name of property for which labels are demanded
	 * @param filter
	 *            filter string for particular property
	 * @return List of EnumLabels or null if labels for given property are not defined
	 */
	protected List<? extends EnumLabel> getLabelsForProperty(@SuppressWarnings("unused") String property,
															 @SuppressWarnings("unused") String filter) {
		return null;
	}

	/**
	 * Load typeSafeEnum values from provided enumType
	 *
	 * @param enumType
	 *            class of typeSafeEnum
	 * @return List of labels where the labels are already localized
	 */
	private List<EnumLabel> loadEnumTypeValues(Class<?> enumType) {
		List<EnumLabel> result = CollectionUtils.newList();
		for (@SuppressWarnings("unchecked")
		EnumLabel e : Binder.labels(enumType)) {
			// Only the label text is localized; the label value is copied unchanged.
			result.add(new EnumLabelBean(getLocalizedMessage(e.getLabelText()), e.getLabelValue()));
		}
		return result;
	}

	/*************************************************************************************************
	 * COMPONENT, ACTION, TAGHANDLERS
	 *************************************************************************************************/

	/**
	 * Gets the name of the module for this page context.
	 *
	 * @return name of module
	 */
	@Override
	public abstract String getModule();

	/**
	 * Keyed by actionName; filled only by initTagsAndActions.
	 */
	protected final Map<String, Action<B>> actions = CollectionUtils.newMap();

	/**
	 * Keyed by tagName; this is the map init hands to ModelVisitor.
	 */
	protected final Map<String, TagHandler<?>> tagHandlers = CollectionUtils.newMap();

	protected final Collection<Component<?>> components = CollectionUtils.newList();

	/*************************************************************************************************
	 * MODEL CACHE
	 *************************************************************************************************/

	private static final ConcurrentMap<String, Element> modelCache;

	static {
		// These are static XMLHelper flags, so once this class loads, every XMLHelper user parses
		// without DTD or schema validation and with adjacent text merged.
		XMLHelper.validation = false;
		XMLHelper.schemaValidation = false;
		XMLHelper.externalDTDDeclarations = false;
		XMLHelper.internalDTDDeclarations = false;
		XMLHelper.mergeAdjacentText = true;
		modelCache = CollectionUtils.newConcurrentMap();
	}

	/**
	 * Off by default, so each init parses the model file again unless enabled.
	 */
	private boolean useModelCache = false;

	private String modelDir;

	/*************************************************************************************************
	 * INIT & HELPERS
	 *************************************************************************************************/

	/**
	 * Return {@link BeanContextApi#getBean()} bean module. By default it is the same as {@link #getModule()}.
	 *
	 * @return module of {@link #getBeanService()} {@link BeanService}
	 */
	public String getBeanModule() {
		return getModule();
	}

	/**
	 * Appends to the existing list, so repeated calls add to each other.
	 */
	public void setComponents(Collection<Component<B>> components) {
		this.components.addAll(components);
	}


	public void setModelDir(String dir){
		this.modelDir = dir;
	}

	public String getModelDir(){
		return this.modelDir;
	}

	/**
	 * Utility method for getting integer value from request with param name <module>Id. This is helpfull for loading current loaded bean to
	 * page.
	 *
	 * @return param before module substringed
	 * @see #getBeanModule()
	 */
	protected final Integer getBeanIdFromRequest() {
		return getBeanIdFromRequest(getBeanModule());
	}

	/**
	 * Utility method for getting integer value from request with param name <module>Id. This is helpfull for loading current loaded bean to
	 * page.
	 *
	 * @param module
	 *            module for looking in request parameters for bean id
	 * @return param before module substringed
	 * @see #getBeanModule()
	 */
	protected final Integer getBeanIdFromRequest(String module) {
		// The parameter name is module + "Id", e.g. "orderId" for module "order". An absent value
		// or the literal "null" gives null; non-numeric text throws NumberFormatException.
		String beanIdParam = RequestUtils.getStringParam(requestParameters, module + "Id");
		if ((beanIdParam != null) && !"null".equals(beanIdParam)) {
			return new Integer(beanIdParam);
		} else {
			return null;
		}
	}

	/**
	 * Add success delete message.
	 */
	public void addDeleteSuccessMessage() {
		messages.add(new SuccessMessage("message.bean.deleted"));
	}

	@Override
	/**
	 * @see InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		// initComponents runs first so subclasses can add components before they are sorted into
		// tag handlers and actions.
		initComponents();
		initTagsAndActions();
	}

	/**
	 * Just for subclassing.
	 */
	protected void initComponents() {}

	/**
	 * Register components.
	 */
	private void initTagsAndActions() {
		// A component implementing both interfaces lands in both maps; a later component with the
		// same tag or action name replaces an earlier one.
		for (Component<?> component : components) {
			if (component instanceof TagHandler<?>) {
				TagHandler<?> tag = (TagHandler<?>) component;
				tagHandlers.put(tag.tagName(), tag);
			}
			if (component instanceof Action<?>) {
				@SuppressWarnings("unchecked")
				Action<B> action = (Action<B>) component;
				actions.put(action.actionName(), action);
			}
		}
	}

	public void setDisableInfoMessages(boolean disableInfoMessages) {
		this.disableInfoMessages = disableInfoMessages;
	}

	/*************************************************************************************************
	 * GETTERS & SETTERS
	 *************************************************************************************************/

	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
	public Map<String, Object> getContextMap() {
		return contextMap;
	}

	public BS getBeanService() {
		return beanService;
	}

	public void setBeanService(BS beanService) {
		this.beanService = beanService;
	}

	public boolean isUseModelCache() {
		return useModelCache;
	}

	public void setUseModelCache(boolean useModelCache) {
		this.useModelCache = useModelCache;
	}

	protected BS beanService;

	@Override
	public Set<String> getShrinkFilter() {
		// Returns null rather than an empty set when shrinking is disabled.
		if (shrinkingEnabled) {
			return shrinkFilter;
		} else {
			return null;
		}
	}

	/**
	 * Filtr přetížený, může od něj být třeba odejmout některá property.
	 *
	 * @param shrinkFilter
	 */
	public void setShrinkFilter(Set<String> shrinkFilter) {
		this.shrinkFilter = shrinkFilter;
	}

	public boolean isShrinkingEnabled() {
		return shrinkingEnabled;
	}

	public void setShrinkingEnabled(boolean shrinkingEnabled) {
		this.shrinkingEnabled = shrinkingEnabled;
	}

	/**
	 * Load bean from db with id from request param for BO module with correct BS beanService for this module or create new one and return it.
	 *
	 * @param module
	 *            String module name
	 * @return Bean loaded from module beanService or null if there is no correct beanService for module
	 */
	protected Object loadBeanByModule(String module) {
		// The service bean is looked up under the name from toServiceName. With an id in the
		// request the stored bean is fetched by that id; otherwise the service creates a new one.
		BeanService<?, ?> service = (BeanService<?, ?>) wac.getBean(toServiceName(module));
		if (service != null) {
			Integer beanId = getBeanIdFromRequest(module);
			if (beanId != null) {
				return service.get(beanId);
			} else {
				return service.create();
			}
		} else {
			return null;
		}
	}

	protected String toServiceName(String module) {
		return JavaBeansUtil.getFirstLowercaseName(module) + "Service";
	}

	/**
	 * Return logged user name
	 *
	 * @return user name
	 */
	protected String getLoggedUserName() {
		return SecurityUtils.authenticatedUser().getUsername();
	}

	/**
	 * Returns the full name of the logged user when it is an LDAP user, otherwise the user name.
	 *
	 * @return the name of the user
	 */
	protected String getLoggedUserFullName() {
		UserDetails userDetails = SecurityUtils.authenticatedUser();
		// LdapUser instances supply a full name; every other UserDetails falls back to the user
		// name.
		if (userDetails instanceof LdapUser) {
			return ((LdapUser) userDetails).getFullName();
		} else {
			return userDetails.getUsername();
		}
	}
}
