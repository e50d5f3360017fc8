/*
 * Renders FreeMarker pages for a Spring MVC request. The request URI is parsed into module
 * information, a template data model is built from servlet objects, base attributes, navigation
 * and skin settings, and interceptors may then adjust that model. A layout handler is chosen, it
 * fills the model, and the processed template is written straight to the response. Handlers come
 * from the setter and from autowired beans; afterPropertiesSet orders them into customHandlers,
 * which resolution searches by exact key, then by wildcard pattern, before falling back to
 * handlers keyed by layout name. Failures become forwards or redirects to the 404 and error pages.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.freemarker.util.CssUtils;
import cz.drabevex.mvc.navigation.Navigation;
import cz.drabevex.mvc.navigation.NavigationElement;
import cz.drabevex.mvc.navigation.ParamMap;
import cz.drabevex.mvc.spring.UniqueIdGenerator;
import cz.drabevex.mvc.util.CollectionUtils;

import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.servlet.HttpRequestHashModel;
import freemarker.ext.servlet.HttpRequestParametersHashModel;
import freemarker.ext.servlet.HttpSessionHashModel;
import freemarker.ext.servlet.IncludePage;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.PatternMatchUtils;
import org.springframework.web.context.support.ServletContextResource;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;
import org.springframework.web.util.WebUtils;

/**
 *         <p>
 *         Page handling via multiple handlers.
 */
public class FreemarkerController implements Controller, InitializingBean {

    /**
     * Used to check that a requested skin directory exists and to resolve the real CSS path for
     * colour reloads.
     */
    @Autowired
    private ServletContext context;
    @Autowired
    private Configuration cfg;
    /**
     * Defaults to "skins"; when empty, skin choice by session or request parameter is skipped and
     * only the configured skin is used.
     */
    @Value("${skin.dir:skins}")
    private String skinDir;
    /**
     * Configured skin; it is the starting point for each request and is colour-reloaded once at
     * startup.
     */
    @Value("${skin.name}")
    private String skin;

    /**
     * Optional; when absent, no navigation or context-map keys are put into the model.
     */
    @Autowired(required = false)
    private Navigation navigation;
    /**
     * Filled in afterPropertiesSet with a copy of every customHandlers entry; resolveHandler looks
     * it up by layout name only as the last fallback.
     */
    private final Map<String, LayoutHandler> handlers = CollectionUtils.newMap();
    /**
     * Iteration order matters, because wildcard matching in resolveHandler returns the first
     * matching entry.
     */
    private final Map<String, LayoutHandler> customHandlers = CollectionUtils.newLinkedMap();
    /**
     * Produces a fresh page context id for each request in initializeServletContextAttrs.
     */
    private final UniqueIdGenerator generator = new UniqueIdGenerator();
    /*
     * Attributes used when processing templates.
     */
    public static final String KEY_REQUEST = "Request";
    public static final String KEY_REQUEST_PARAMETERS = "RequestParameters";
    public static final String KEY_SESSION = "Session";
    public static final String KEY_INCLUDE = "include_page";
    public static final String KEY_CONTEXT_PATH = "contextPath";
    public static final String KEY_CONTEXT_MAP = "contextMap";
    public static final String KEY_NAVIGATION = "navigation";
    public static final String KEY_NAVIGATION_TREE = "navigationTree";
    /**
     * Session key under which a skin chosen through the "skin" parameter is remembered for later
     * requests of that session.
     */
    private static final String SKIN_SESSION_ATTR = FreemarkerController.class.getName() + ".skin";

    /**
     * Null when no such beans exist; afterPropertiesSet replaces null with an empty list so the
     * loops need no checks.
     */
    @Autowired(required = false)
    private List<FreemarkerInterceptor> interceptors;
    @Autowired(required = false)
    private List<FreemarkerExceptionHandler> exceptionHandlers;
    @Autowired(required = false)
    private Map<String, LayoutHandler> autowiredHandlers;

    /**
     * Returns null when the page was written directly; otherwise returns a redirect to the index
     * file or a forward or redirect to the 404 or error page.
     */
    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) {
        response.setContentType("text/html; charset=UTF-8");
        // Rendered pages carry request-specific data, so caching is turned off.
        response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, post-check=0, pre-check=0");

        try {
            ModuleInfo moduleInfo = parseRequestURI(request);
            if (moduleInfo.redirectToIndexFile()) {
                return new ModelAndView("redirect:" + this.getIndexFile(moduleInfo));
            }

            Map<String, Object> root = CollectionUtils.newMap();

            // Order matters: initializeBaseAttrs runs afterwards and can overwrite scriptSessionId
            // for include requests, and its copy of configuration variables replaces any earlier
            // key with the same name.
            initializeServletContextAttrs(root, request, response);
            initializeBaseAttrs(moduleInfo, root, request);
            initializeNavigation(moduleInfo, root, request);
            initializeSkins(root, request);

            // Interceptors run after all built-in attributes are set, so they can read or replace
            // them, and before the handler is chosen.
            processInterceptors(moduleInfo, root, request, response);
            LayoutHandler handler = resolveHandler(moduleInfo);
            if (handler != null) {
                return processPage(handler, moduleInfo, root, request, response);
            }
            // Without a handler, control falls through to the 404 forward at the end.
            if (log.isDebugEnabled()) {
                log.debug("cannot find layout handler for: " + request.getRequestURI());
            }
        } catch (FileNotFoundException e) {
            if (log.isDebugEnabled()) {
                log.debug("cannot find layout file", e);
            }
            return new ModelAndView("forward:404.page");
        } catch (Exception e) {
            log.error("unhandled exception while processing page", e);
            // If the exception attribute is already set, the error page itself has failed, so a
            // redirect replaces another forward; a failure on error.page goes to the static
            // error.html so the error page is not re-entered.
            if (request.getAttribute("exception") != null) {
                return new ModelAndView("redirect:error.page");
            } else if (request.getRequestURI().contains("error.page")) {
                return new ModelAndView("redirect:error.html");
            }
            // The stored exception is copied into the model as "exception" by
            // initializeServletContextAttrs when error.page is rendered.
            request.setAttribute("exception", e);
            return new ModelAndView("forward:error.page");
        }

        return new ModelAndView("forward:404.page");
    }

    /**
     * The layout name is fetched before the handler fills the model; null is returned because the
     * template has already been written to the response.
     */
    protected ModelAndView processPage(LayoutHandler handler, ModuleInfo moduleInfo, Map<String, Object> root,
                                       HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            String layoutDocName = handler.layoutDocName(moduleInfo);
            if (log.isDebugEnabled()) {
                log.debug("process page: " + layoutDocName);
            }
            handler.process(request, root, moduleInfo);
            processTemplate(response, root, layoutDocName);
            /* everything OK */
            return null;
        } catch (LayoutNotFoundException e) {
            if (log.isDebugEnabled()) {
                log.debug("cannot find layout", e);
            }
            return new ModelAndView("forward:404.page");
        } catch (Exception e) {
            log.error("layout processing failed", e);
            // Registered exception handlers get the first chance; if none yields a view, the
            // exception is rethrown to the generic error path in handleRequest.
            ModelAndView errorPage = handleException(e, root, request, response);
            if (errorPage != null) {
                return errorPage;
            }
            throw e;
        }
    }

    /**
     * Puts layout and namespace values into the model; namespaceKey is "root" when the namespace
     * is null, empty or whitespace.
     */
    @SuppressWarnings("deprecation")
    protected void initializeBaseAttrs(ModuleInfo moduleInfo, Map<String, Object> root, HttpServletRequest request) {
        /* for layout only handler */
        root.put("layout", moduleInfo.getLayout());
        root.put("namespace", moduleInfo.getNamespace());
        root.put("namespacePath", moduleInfo.getNamespacePath());

        if (StringUtils.isNotBlank(moduleInfo.getNamespace())) {
            root.put("namespaceKey", moduleInfo.getNamespace());
        } else {
            root.put("namespaceKey", "root");
        }

        // Include requests reuse the page context id passed in the dwrSessionId parameter,
        // replacing the generated id, and the model value then has no "@" prefix.
        if (moduleInfo.isInclude()) {
            request.setAttribute("__pageContextId__", request.getParameter("dwrSessionId"));
            root.put("scriptSessionId", request.getParameter("dwrSessionId"));
        }

        /* read configuration variables */
        root.putAll(cfg.getVariables());

    }

    /**
     * Runs every interceptor in list order; each may change root before the layout handler is
     * chosen.
     */
    private void processInterceptors(ModuleInfo moduleInfo, Map<String, Object> root, HttpServletRequest request,
                                     HttpServletResponse response) {
        for (FreemarkerInterceptor fi : this.interceptors) {
            fi.intercept(moduleInfo, root, request, response);
        }
    }

    /**
     * @return resolved handler or <code>null</code>
     */
    protected LayoutHandler resolveHandler(ModuleInfo moduleInfo) {
        // loading handler
        String handlerKey = this.getHandlerKey(moduleInfo);
        /* first check custom handlers */
        LayoutHandler handler = customHandlers.get(handlerKey);
        // Exact key first, then the first customHandlers pattern that matches through
        // simpleMatch's "*" wildcards, then handlers by layout name. With an empty namespace path,
        // module "plugins" and layout "page", the key is "plugins.page", which exactly matches
        // InstalledPluginsHandler's mapping.
        if (handler == null) {
            for (Map.Entry<String, LayoutHandler> entry : this.customHandlers.entrySet()) {
                if (PatternMatchUtils.simpleMatch(entry.getKey(), handlerKey)) {
                    handler = entry.getValue();
                    break;
                }
            }
            if (handler == null) {
                handler = handlers.get(moduleInfo.getLayout());
            }
            return handler;
        } else {
            return handler;
        }
    }

    /**
     * Skin precedence: configured skin, then the session skin, then a valid "skin" parameter,
     * which is also stored in the session. With context path "/app", skinDir "skins" and skin
     * "blue", stylePath becomes "/app/skins/blue".
     */
    private void initializeSkins(Map<String, Object> root, HttpServletRequest request) {
        String currentSkin = skin;
        if (StringUtils.isNotEmpty(skinDir)) {
            HttpSession session = request.getSession();
            Object sessionSkin = session.getAttribute(SKIN_SESSION_ATTR);
            if (sessionSkin instanceof String) {
                currentSkin = (String) sessionSkin;
            }
            String skinParam = request.getParameter("skin");
            if (StringUtils.isNotEmpty(skinParam)) {
                // The parameter is accepted only when the built path has no backslash, is
                // unchanged by cleanPath and names an existing directory; "../x" gives
                // "/skins/../x", which cleans to "/x" and is rejected.
                if (isSkinPath(skinParam) && existsDir(skinPath(skinParam))) {
                    currentSkin = skinParam;
                    session.setAttribute(SKIN_SESSION_ATTR, skinParam);
                    // Switching to any skin other than "default" regenerates its colours.
                    if (notDefaultSkin(currentSkin)) {
                        reloadSkinColors(currentSkin);
                    }
                }
            } else if (notDefaultSkin(currentSkin)) {
                /* update colors in same skin; styles are cached */
                String skinReloadParam = request.getParameter("updateColors");
                // updateColors=true regenerates colours of the current non-default skin without
                // switching skins.
                if (skinReloadParam != null && "true".equalsIgnoreCase(skinReloadParam)) {
                    reloadSkinColors(currentSkin);
                }
            }
        }
        root.put("stylePath", request.getContextPath() + skinPath(currentSkin));
    }

    /**
     * An empty name yields "", so stylePath falls back to the bare context path.
     */
    private String skinPath(String skinParam) {
        if (StringUtils.isNotEmpty(skinParam)) {
            return "/" + skinDir + "/" + skinParam;
        }
        return "";
    }

    private boolean isSkinPath(String skinParam) {
        String path = skinPath(skinParam);
        return path.indexOf('\\') < 0 && path.equals(org.springframework.util.StringUtils.cleanPath(path));
    }

    /**
     * True for any non-empty name except "default", which never gets a colour reload on requests.
     */
    private boolean notDefaultSkin(String skinName) {
        return StringUtils.isNotEmpty(skinName) && !"default".equals(skinName);
    }

    private boolean existsDir(String fileName) {
        return new ServletContextResource(context, fileName).exists();
    }

    /**
     * Synchronized so only one colour update runs at a time on this controller; failures are
     * logged and never reach the request.
     */
    private synchronized void reloadSkinColors(String skinName) {
        try {
            CssUtils.updateColors(WebUtils.getRealPath(context, skinPath(skinName) + "/css"));
        } catch (FileNotFoundException e) {
            log.error("skin reload failed", e);
        } catch (IOException e) {
            log.error("skin reload failed", e);
        }
    }

    /**
     * The response writer is closed by try-with-resources after flushing, so nothing can be
     * written to the response afterwards.
     */
    @SuppressWarnings("deprecation")
    private void processTemplate(HttpServletResponse response, Map<String, Object> root, String layoutDocName) throws IOException, TemplateException {
        Template template = cfg.getTemplate(layoutDocName);
        /* process the resulting document */
        try (Writer out = response.getWriter()) {
            template.process(root, out);
            out.flush();
        }
    }

    /**
     * method to process index file in case like /demo
     *
     * @param   moduleInfo moduleInfo
     * @return  path to index file
     */
    protected String getIndexFile(ModuleInfo moduleInfo) {
        // If namespacePath is "demo/", the result is "/demo/index.html".
        return "/" + moduleInfo.getNamespacePath() + "index.html";
    }

    protected ModuleInfo parseRequestURI(HttpServletRequest request) {
        return ModuleInfo.fromURI(request.getContextPath(), request.getRequestURI());
    }

    /**
     * Handler key is namespace path, module, a dot, and layout, matched against customHandlers
     * keys and patterns.
     */
    protected String getHandlerKey(ModuleInfo moduleInfo) {
        return moduleInfo.getNamespacePath() + moduleInfo.getModule() + "." + moduleInfo.getLayout();
    }

    /**
     * Adds the current navigation element, the whole navigation object and the per-module paging
     * map.
     */
    protected void initializeNavigation(ModuleInfo moduleInfo, Map<String, ? super Object> root,
                                        HttpServletRequest request) {
        if (navigation != null) {
            NavigationElement nav = navigation.get(moduleInfo.getModule(), moduleInfo.getLayout());
            root.put(KEY_NAVIGATION, nav);
            root.put(KEY_NAVIGATION_TREE, navigation);
            root.put(KEY_CONTEXT_MAP, this.initializeContextMap(request, nav));
        }
    }

    /**
     * Initialize additional context objects.
     *
     * @param   request      request
     * @param   _nav         nav
     * @return  context map object
     */
    protected Map<String, ? super Object> initializeContextMap(HttpServletRequest request, NavigationElement _nav) {
        // Built per request; holds one ParamMap per module on the navigation chain that has paging
        // or sorting parameters.
        Map<String, ? super Object> contextMap = CollectionUtils.newMap();

        // Walks from the current element up through its parents. For module "users" with
        // ?users_page=2, the result holds "usersParamMap"; a "_direction" parameter alone creates
        // no entry.
        for (NavigationElement nav = _nav; nav != null; nav = nav.getParent()) {
            String module = nav.getModule();
            // A module met again higher up the chain keeps the entry already made.
            if (!contextMap.containsKey(module + "ParamMap")) {
                String _row = request.getParameter(module + "_row");
                String _page = request.getParameter(module + "_page");
                String _column = request.getParameter(module + "_column");
                String _direction = request.getParameter(module + "_direction");
                if (_row != null || _page != null || _column != null) {
                    ParamMap paramMap = new ParamMap(module, _row, _page, _column, _direction);
                    contextMap.put(module + "ParamMap", paramMap);
                }
            }
        }

        return contextMap;
    }

    /**
     * Wraps request, parameters and session in FreeMarker's servlet models under the same names
     * templates use with FreemarkerServlet, and adds include support and the context path.
     */
    protected void initializeServletContextAttrs(Map<String, ? super Object> root, HttpServletRequest request,
                                                 HttpServletResponse response) {
        /* put in parameters and session from ServletFreemarker (in servlet context) */
        HttpRequestHashModel requestModel = new HttpRequestHashModel(request, response, BeansWrapper
                .getDefaultInstance());
        root.put(KEY_REQUEST, requestModel);
        HttpRequestParametersHashModel requestParametersModel = new HttpRequestParametersHashModel(request);
        root.put(KEY_REQUEST_PARAMETERS, requestParametersModel);

        HttpSession session = request.getSession();
        if (session != null) {
            HttpSessionHashModel sessionModel = new HttpSessionHashModel(session, BeansWrapper.getDefaultInstance());
            root.put(KEY_SESSION, sessionModel);
        }

        root.put(KEY_INCLUDE, new IncludePage(request, response));
        root.put(KEY_CONTEXT_PATH, request.getContextPath());

        // A new id per request is stored as the __pageContextId__ request attribute and exposed to
        // templates with an "@" prefix.
        String dwrSessionId = generator.generate();
        request.setAttribute("__pageContextId__", dwrSessionId);
        if (log.isDebugEnabled()) {
            log.debug("created dwr session: " + dwrSessionId);
        }
        root.put("scriptSessionId", "@" + dwrSessionId);

        /* set exception if request contains */
        if (request.getAttribute("exception") != null) {
            // Set when handleRequest forwards to error.page, so the error template can show the
            // failure.
            root.put("exception", request.getAttribute("exception"));
        }
    }

    /**
     * The first handler returning a non-null view wins; null is returned when there are no
     * handlers or none answer.
     */
    private ModelAndView handleException(Exception e, Map<String, Object> root, HttpServletRequest request,
                                         HttpServletResponse response) {
        ModelAndView result = null;
        for (FreemarkerExceptionHandler h : this.exceptionHandlers) {
            result = h.handle(e, root, request, response);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    public void setCfg(Configuration cfg) {
        this.cfg = cfg;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    /**
     * Merges into customHandlers instead of replacing them; entries set before afterPropertiesSet
     * end up behind ordered autowired handlers.
     */
    public void setHandlers(Map<String, LayoutHandler> handlers) {
        this.customHandlers.putAll(handlers);
    }

    /**
     * Autowired handlers must be merged into customHandlers before the copy into handlers. The
     * configured skin is colour-reloaded here even when it is "default", and null collections are
     * replaced with empty ones.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        initAutowiredHandlers();
        handlers.putAll(customHandlers);
        if (StringUtils.isNotEmpty(skin)) {
            reloadSkinColors(skin);
        }
        if (this.interceptors == null) {
            interceptors = Collections.emptyList();
        }
        if (this.exceptionHandlers == null) {
            exceptionHandlers = Collections.emptyList();
        }
        if (this.autowiredHandlers == null) {
            autowiredHandlers = Collections.emptyMap();
        }
    }

    private void initAutowiredHandlers() {
        if (autowiredHandlers == null || autowiredHandlers.isEmpty()) {
            return;
        }
        /*
         * keys are prefixed with "0:" for primary and "1:" for other handlers, followed by the order value
         */
        SortedMap<String, LayoutHandler> orderedHandlers = CollectionUtils.newSortedMap();
        for (Map.Entry<String, LayoutHandler> entry : this.autowiredHandlers.entrySet()) {
            LayoutHandler handler = entry.getValue();
            Class<? extends LayoutHandler> handlerType = handler.getClass();
            String[] handlerPatterns = this.handlerMappingPatterns(handlerType, entry.getKey());
            /* handlers with order */
            if (handlerType.isAnnotationPresent(HandlerOrder.class)) {
                addOrderedHandler(orderedHandlers, handler, handlerPatterns, handlerType
                        .getAnnotation(HandlerOrder.class));
            } else {
                addHandler(handler, handlerPatterns);
            }
        }

        /* merging custom handlers with ordered */
        mergeHandlers(orderedHandlers);
    }

    /**
     * Rebuilds customHandlers with ordered patterns first, in sorted key order, then appends the
     * entries that were there before, so wildcard matching tries ordered handlers first.
     */
    private void mergeHandlers(SortedMap<String, LayoutHandler> orderedHandlers) {
        if (!orderedHandlers.isEmpty()) {
            Map<String, LayoutHandler> secondaryHandlerMap = CollectionUtils.newLinkedMap();
            secondaryHandlerMap.putAll(this.customHandlers);
            this.customHandlers.clear();
            for (Map.Entry<String, LayoutHandler> entry : orderedHandlers.entrySet()) {
                String key = entry.getKey();
                // Strips the sort prefix up to the first '$'; "0:5$*.page" becomes "*.page". The
                // prefix holds only the flag and an int, so a '$' inside the pattern survives.
                this.customHandlers.put(key.substring(key.indexOf('$') + 1), entry.getValue());
            }
            this.customHandlers.putAll(secondaryHandlerMap);
        }
    }

    /**
     * A later bean mapped to the same pattern replaces the earlier one.
     */
    private void addHandler(LayoutHandler handler, String[] handlerPatterns) {
        for (String pattern : handlerPatterns) {
            if (log.isDebugEnabled()) {
                log.debug("adding handler " + handler.getClass().getSimpleName() + " for: " + pattern);
            }
            this.customHandlers.put(pattern, handler);
        }
    }

    private void addOrderedHandler(SortedMap<String, LayoutHandler> orderedHandlers, LayoutHandler handler,
                                   String[] handlerPatterns, HandlerOrder order) {
        if (order.primary()) {
            for (String pattern : handlerPatterns) {
                orderedHandlers.put("0:" + order.value() + "$" + pattern, handler);
            }
        } else {
            for (String pattern : handlerPatterns) {
                orderedHandlers.put("1:" + order.value() + "$" + pattern, handler);
            }
        }
    }

    /**
     * Falls back to the bean name as the single pattern.
     */
    private String[] handlerMappingPatterns(Class<? extends LayoutHandler> handlerType, String key) {
        if (handlerType.isAnnotationPresent(HandlerMappings.class)) {
            HandlerMappings mappings = handlerType.getAnnotation(HandlerMappings.class);
            if (log.isDebugEnabled()) {
                log.debug("handler with annotation @HandlerMappings(" + Arrays.toString(mappings.value()) + ")");
            }
            return mappings.value();
        } else {
            return new String[]{key};
        }
    }

    private static final Logger log = LoggerFactory.getLogger(FreemarkerController.class);
}
