/*
 * Serves HTML pages by turning the request URI into a namespace, module and layout, building a
 * FreeMarker root model and rendering a layout template straight into the response. handleRequest
 * drives the flow: parseRequestURI splits the path, the initialize methods add skin, security,
 * servlet, navigation and context entries to one shared root map, a LayoutHandler picked by
 * specific key or by layout adds its own entries, and processTemplate writes the output. Spring
 * configures the handlers in afterPropertiesSet once the setters and context callbacks have run.
 * The current skin lives on the controller, so a valid skin parameter changes it for later
 * requests too.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.navigation.Navigation;
import cz.drabevex.mvc.navigation.NavigationElement;
import cz.drabevex.mvc.navigation.ParamMap;
import cz.drabevex.mvc.spring.UniqueIdGenerator;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.CssUtils;

import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.servlet.HttpRequestHashModel;
import freemarker.ext.servlet.HttpSessionHashModel;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;
import org.springframework.web.util.WebUtils;

/**
 * Spring supplies the servlet and application contexts through the Aware callbacks before
 * afterPropertiesSet, which then hands them on to each handler.
 */
public class FreemarkerController implements Controller, InitializingBean, ServletContextAware, ApplicationContextAware {
    /**
     * Root-model keys under which templates find the request wrapper, the request parameter map,
     * the session wrapper and the IncludePage object.
     */
    public static final String KEY_REQUEST = "Request";
    public static final String KEY_REQUEST_PARAMETERS = "RequestParameters";
    public static final String KEY_SESSION = "Session";
    public static final String KEY_INCLUDE = "include_page";

    private static final Logger log = LoggerFactory.getLogger(FreemarkerController.class);

    /** 
     * Servlet context. 
     */
    private transient ServletContext context;
    /**
     * Application context given to every handler in afterPropertiesSet; the handlers look up their
     * page context factories in it by bean name.
     */
    private transient ApplicationContext wac;
    /**
     * Template configuration. Its variables are copied into every root model, and its model
     * directory, when non-empty, replaces modelDir.
     */
    private transient Configuration cfg;
    private transient String modelDir;
    private transient String skinDir;
    /**
     * Current skin, shared by all requests to this instance. An empty value makes stylePath the
     * bare context path, and "default" never triggers a color reload.
     */
    private transient String skin = "";
    private transient Navigation navigation;
    /**
     * Handlers keyed either by layout suffix or by the specific key from getHandlerKey; the
     * specific key is tried first.
     */
    private transient Map<String, LayoutHandler> handlers = CollectionUtils.newMap();
    private transient boolean disableModelCache = false;
    
    /**
     * Produces the fresh script session id for each render in initializeServletContextAttrs.
     */
    private final UniqueIdGenerator generator = new UniqueIdGenerator();

    /**
     * Registers the built-in handlers by layout suffix. popupList and popupForm get their own List
     * and Form handler instances, and setHandlers can replace any of them by key.
     */
    public FreemarkerController() {
        handlers.put("page", new PageLayoutHandler());
        handlers.put("acegi", new AcegiLayoutHandler());
        handlers.put("form", new FormLayoutHandler());
        handlers.put("list", new ListLayoutHandler());
        handlers.put("popupList", new ListLayoutHandler());
        handlers.put("popupForm", new FormLayoutHandler());
        handlers.put("formWithList", new FormWithListLayoutHandler());
        handlers.put("filteredList", new FilteredListLayoutHandler());
    }

    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.setContentType("text/html; charset=UTF-8");
        // Every page is UTF-8 HTML, and this header tells browsers and proxies not to cache or
        // store the rendered result.
        response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, post-check=0, pre-check=0");
        
        try {
            ModuleInfo moduleInfo = parseRequestURI(request);
            // A URI ending in "/" or holding no dot names no module, so the browser is sent to
            // index.html relative to the requested path.
            if (redirectToIndexFile(moduleInfo)) {
                return new ModelAndView("redirect:index.html");
            }
            
            // Template root model. Later puts replace earlier ones, so the order of the steps
            // below decides which value a shared key ends up with.
            Map<String, Object> root = CollectionUtils.newMap();
            initializeSkins(root, request);
            initializeSecurity(root);
            initializeServletContextAttrs(root, request, response);
            // The layout doubles as the render name for the navigation lookup.
            initializeNavigation(request, root, moduleInfo.module, moduleInfo.layout);
            
            // set extra vars
            root.put("layout", moduleInfo.layout);
            root.put("namespace", moduleInfo.namespace);
            root.put("namespacePath", moduleInfo.getNamespacePath());

            // find layout handler
            LayoutHandler handler = handlers.get(getHandlerKey(moduleInfo));
            // The lookup falls back from the module-specific key to the bare layout such as
            // "form"; an unknown layout ends in a 404 redirect.
            if (handler==null) {
                handler = handlers.get(moduleInfo.layout);
                if (handler==null) {
                    return new ModelAndView("redirect:404.acegi");
                }
            }
            // The template name is taken from the handler before process runs.
            String layoutDocName = handler.layoutDocName(moduleInfo);

            // include page tag
            if (moduleInfo.include) {
                // An included page reuses the caller's dwrSessionId in place of the id generated
                // in initializeServletContextAttrs, overwriting the request attribute and setting
                // scriptSessionId without the "@" prefix.
                request.setAttribute("__pageContextId__", request.getParameter("dwrSessionId"));
                root.put("scriptSessionId", request.getParameter("dwrSessionId"));
            }
            
            // additional root context from cfg
            root.putAll(cfg.getVariables());
            
            // process document
            try {
                // The configuration variables copied just above were added after every other
                // entry, so they override same-named keys such as layout; the handler then adds
                // its own entries on top.
                log.debug("process page: " + layoutDocName);
                // Only an AccessDeniedException thrown here becomes the access-denied forward; the
                // same exception thrown while rendering the template falls through to the general
                // catch.
                handler.process(request, root, moduleInfo);
            } catch (AccessDeniedException e) {
                // security error
                request.setAttribute("SPRING_SECURITY_403_EXCEPTION", e);
                return new ModelAndView("forward:accessDenied.acegi");
            }
            
            // process template
            processTemplate(response, root, layoutDocName);
            // Returning null tells Spring MVC that the response has already been written.
            return null;
        } catch(FileNotFoundException e) {
            // A FileNotFoundException from any step above becomes a 404 redirect instead of an
            // error page.
            log.error("exception:",e);
            return new ModelAndView("redirect:404.acegi");
        } catch (Exception e) {
            log.error("exception:",e);
            // A stored exception means this request is already the error forward, so a second
            // failure redirects instead of forwarding again; a failure on an error.page URI
            // redirects to the static error.html.
            if (request.getAttribute("exception") != null) {
                return new ModelAndView("redirect:error.page");
            }
            if (request.getRequestURI().contains("error.page")) {
                return new ModelAndView("redirect:error.html");
            }
            // The first failure stores the exception on the request, and a forwarded request that
            // reaches initializeServletContextAttrs then copies it into the root model.
            request.setAttribute("exception", e);
            return new ModelAndView("forward:error.page");
        }
    }

    /**
     * Picks the skin and sets stylePath. A skin parameter switches the shared skin only when it
     * names an existing subdirectory of skinDir. Without that parameter, updateColors=true reloads
     * the colors of the current non-default skin. E.g. context /app, skinDir skins and skin blue
     * give stylePath /app/skins/blue.
     */
    private void initializeSkins (Map<String, Object> root, HttpServletRequest request) {        
        if (StringUtils.isNotEmpty(skinDir)) {
            final String skinParam = request.getParameter("skin");
            if (StringUtils.isNotEmpty(skinParam)) {
                if (isInSkinDir(skinParam) && existsDir("/"+ skinDir + '/' + skinParam)) {
                    //change the skin
                    skin = skinParam;
                    if (StringUtils.isNotEmpty(skin) && !"default".equals(skin)) {
                        reloadSkinColors();
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(skin) && !"default".equals(skin)) {
                    final String skinReloadParam = request.getParameter("updateColors");
                    // Only the value "true", in any letter case, triggers the reload.
                    if (skinReloadParam != null && "true".equalsIgnoreCase(skinReloadParam)) {
                        reloadSkinColors();
                    }
                }
            }
        }
        
        // An empty skin points stylePath at the context path itself.
        if (StringUtils.isNotEmpty(skin))
            root.put("stylePath", request.getContextPath()+"/"+ skinDir + '/' + skin);
        else
            root.put("stylePath", request.getContextPath());
    }
    
    /**
     * Canonical paths resolve "." and ".." segments and links, so only names that end up strictly
     * below the skin directory pass. The added separator rejects both the base itself and siblings
     * that share its prefix, e.g. skins2 for base skins. Any resolution failure counts as outside.
     */
    private boolean isInSkinDir (final String skinName) {
        try {
            File base = new File(WebUtils.getRealPath(context, "/"+ skinDir)).getCanonicalFile();
            File dir = new File(WebUtils.getRealPath(context, "/"+ skinDir + '/' + skinName)).getCanonicalFile();
            return dir.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            log.error("cannot resolve skin: "+skinName, e);
            return false;
        }
    }

    /**
     * Maps the webapp-relative path to a real file; a path the servlet context cannot map counts
     * as absent.
     */
    private boolean existsDir (final String fileName) {
        try {
            return new File(WebUtils.getRealPath(context, fileName)).exists();
        } catch (FileNotFoundException e) {
            log.error("cannot find skinDir: "+fileName, e);
            return false;
        }
    }

    /**
     * Passes the real path of the current skin's css directory to CssUtils.updateColors. Failures
     * are only logged, and the request carries on.
     */
    private void reloadSkinColors () {
        try {
            CssUtils.updateColors(WebUtils.getRealPath(context, "/"+ skinDir +"/"+skin+"/css"));
        } catch (FileNotFoundException e) {
            log.error("skin reload failed", e);
        } catch (IOException e) {
            log.error("skin reload failed", e);
        }
    }
    /**
     * Process template and write result to output stream. 
     * @param response servlet response
     * @param root root context
     * @param layoutDocName template name
     * @throws IOException
     * @throws TemplateException
     */
    private void processTemplate(HttpServletResponse response, Map<String, Object> root, String layoutDocName) throws IOException, TemplateException {
        Template template = cfg.getTemplate(layoutDocName);
        Writer out = response.getWriter();
        template.process(root, out);
        out.flush();
        // Closing the writer after the flush ends the response body, so nothing can be appended
        // after the template output.
        out.close();
    }

    /**
     * Checks if request should be redirected to index file.
     * @param moduleInfo module infos
     * @return true is request should be redirected to index file
     */
    protected boolean redirectToIndexFile(ModuleInfo moduleInfo) {
        // Called on the namespace-stripped uri: "/" or "/reports" redirect, while "/user.form"
        // does not.
        if (moduleInfo.uri.endsWith("/") || moduleInfo.uri.indexOf(".")==-1) return true;
        return false;
    }

    /**
     * Get index file name.
     * @param moduleInfo module infos
     * @return index file name
     */
    protected String getIndexFile(ModuleInfo moduleInfo) {
        // With namespace admin this yields admin/index.html; an empty namespace yields index.html.
        return moduleInfo.namespace.length() != 0 ? moduleInfo.namespace + "/index.html" : "index.html";
    }
    
    /**
     * Prase request URI.
     * @param request HTTP request
     * @return namespace, module infos
     */
    protected ModuleInfo parseRequestURI(HttpServletRequest request) {
        // Worked example: context /app and URI /app/admin/user.form;jsessionid=1 give uri
        // /user.form, namespace admin, module user and layout form.
        ModuleInfo moduleInfo = new ModuleInfo();

        // parse request URI to get the path folder, module name and layout
        moduleInfo.uri = request.getRequestURI();
        // Strips the context path, so every step below works on the in-app path only.
        moduleInfo.uri = moduleInfo.uri.substring(request.getContextPath().length());

        // trim ;JESSIONSID
        if (moduleInfo.uri.indexOf(";") != -1) {
            // Cuts off the path parameter after the semicolon so it never ends up in the module or
            // layout.
            moduleInfo.uri = moduleInfo.uri.substring(0, moduleInfo.uri.indexOf(";"));
        }

        // set the namespace to the root if none are defined
        moduleInfo.namespace = "/";
        if (moduleInfo.uri.indexOf("/") != -1) {
            // The namespace is the text before the last slash: /admin/user.form gives /admin, and
            // a top-level /user.form gives an empty namespace.
            moduleInfo.namespace = moduleInfo.uri.substring(0, moduleInfo.uri.lastIndexOf("/"));  
        } else if (moduleInfo.uri.indexOf(".")==-1) {
            // A URI with no slash and no dot is all namespace, which leaves uri empty and triggers
            // the index redirect.
            moduleInfo.namespace = moduleInfo.uri;  
        }
        // Removes the namespace from uri, leaving the slash-led file part, e.g. /user.form.
        moduleInfo.uri = moduleInfo.uri.substring(moduleInfo.namespace.length());
        if (moduleInfo.namespace.startsWith("/")) {
            // The leading slash is dropped, so the namespace reads admin rather than /admin.
            moduleInfo.namespace = moduleInfo.namespace.substring(1);
        }
        
        // parse module and layout
        if (!redirectToIndexFile(moduleInfo)) {
            // The suffix runs from just after the last dot to a question mark or the end:
            // /user.form gives form.
            String suffix = moduleInfo.uri.substring(moduleInfo.uri.lastIndexOf(".")+1, moduleInfo.uri.indexOf("?")!=-1 ? moduleInfo.uri.indexOf("?") : moduleInfo.uri.length());
            // For /user.list.include the request is marked as an include, and the layout comes
            // from the part before .include, here list.
            if ("include".equals(suffix)) {
                moduleInfo.include = true;
                String originalUri = moduleInfo.uri.substring(0, moduleInfo.uri.lastIndexOf(".include"));
                suffix = originalUri.substring(originalUri.lastIndexOf(".")+1);
            }
            // The module is the text between the last slash and the last "." plus suffix, so
            // /user.list.include still yields user.
            moduleInfo.module = moduleInfo.uri.substring(moduleInfo.uri.lastIndexOf("/")+1, moduleInfo.uri.lastIndexOf("."+suffix));
            moduleInfo.layout = suffix;
            // parse pure form
            if (moduleInfo.module.contains(".")) {
                moduleInfo.layout = moduleInfo.module.substring(moduleInfo.module.lastIndexOf(".")+1);
                moduleInfo.module = moduleInfo.module.substring(0, moduleInfo.module.lastIndexOf("."));
            }
        }

        return moduleInfo;
    }
    
    /**
     * Get handler key from module infos.
     * @param moduleInfo module infos
     * @return handler key
     */
    protected String getHandlerKey(ModuleInfo moduleInfo) {
        // Specific key of namespace path, module, "." and layout, e.g. ending in user.form; a
        // handler registered under it wins over the layout-wide one.
        return moduleInfo.getNamespacePath() + moduleInfo.module + "." + moduleInfo.layout;
    }

    /**
     * Fill acegi security attributes.
     * @param root root context
     */
    @SuppressWarnings("unchecked")
    protected void initializeSecurity(Map<String, ? super Object> root) {
        // Reads the authentication bound to the current thread; when it is null, no security
        // entries are added.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        if (auth!=null) {
            root.put("acegiAuth", auth);
            Object obj = auth.getPrincipal();
            // The user entries are set only when the principal is a UserDetails, so a plain string
            // principal leaves them unset.
            if (obj instanceof UserDetails) {
                root.put("acegiUser", obj);
                root.put("acegiUserType", obj.getClass().getName());
            }
        }
    }
    
    /**
     * Fill navigation node.
     * @param request HTTP request
     * @param root root context
     * @param module module name
     * @param render layout name
     */
    protected void initializeNavigation(HttpServletRequest request, Map<String, ? super Object> root, String module, String render) {
        // Navigation is optional; without it, templates get no navigation, navigationTree or
        // contextMap.
        if (navigation!=null) {
            NavigationElement nav = navigation.get(module, render);
            // The current element is also kept in the session, so it stays available after this
            // request.
            request.getSession().setAttribute("navigation", nav);
            root.put("navigation", nav);
            root.put("navigationTree", navigation);
            root.put("contextMap", initializeContextMap(request, nav));
        }
    }

    /**
     * Get contextMap containing ParamMaps from request for current and parent navigation elements.
     * @param request HTTP request
     * @param _nav current navigation element
     * @return context map with ParamMaps
     */
    @SuppressWarnings("unchecked")
    protected Map<String, ? super Object> initializeContextMap(HttpServletRequest request, NavigationElement _nav) {
        Map<String, ? super Object> contextMap = CollectionUtils.newMap();

        // Walks from the current element up through its parents and builds at most one
        // <module>ParamMap per module; a module that repeats in the chain keeps the first map.
        for(NavigationElement nav=_nav;nav!=null;nav=nav.getParent()) {
            String module = nav.getModule();
            if (!contextMap.containsKey(module+"ParamMap")) {
                String _row = request.getParameter(module+"_row");
                String _page = request.getParameter(module+"_page");
                String _column = request.getParameter(module+"_column");
                String _direction = request.getParameter(module+"_direction");
                // The direction alone creates no map: user_page=2 yields userParamMap, while
                // user_direction=asc on its own yields nothing.
                if (_row!=null || _page!=null || _column!=null) {
                    ParamMap paramMap = new ParamMap(module, _row, _page, _column, _direction);
                    contextMap.put(module+"ParamMap", paramMap);
                }
            }
        }

        return contextMap;
    }
    
    /**
     * Fill servlet context attrs - request, request parameters, session, includer, context path and script session id.
     * @param root root context
     * @param request HTTP request
     * @param response HTTP response
     */
    protected void initializeServletContextAttrs(Map<String, ? super Object> root, HttpServletRequest request, HttpServletResponse response) {
        // Wraps the request, and below the session, in FreeMarker's servlet hash models so that
        // templates can read attributes by name.
        HttpRequestHashModel requestModel = new HttpRequestHashModel(request, response, BeansWrapper.getDefaultInstance());
        root.put(KEY_REQUEST, requestModel);
        Map<String, Object> parameterMap = CollectionUtils.newMap(request.getParameterMap());
        root.put(KEY_REQUEST_PARAMETERS, parameterMap);
        // getSession creates a session when none exists. The parameter map is also stored on the
        // session, so it can still be read after this request.
        HttpSession session = request.getSession();
        if (session != null) {
            HttpSessionHashModel sessionModel = new HttpSessionHashModel(session, BeansWrapper.getDefaultInstance());
            session.setAttribute(KEY_REQUEST_PARAMETERS, parameterMap);
            root.put(KEY_SESSION, sessionModel);
        }
        root.put(KEY_INCLUDE, new IncludePage(request, response));
        root.put("contextPath", request.getContextPath());
        // Each render gets a fresh id from the generator, and scripts see it with an "@" prefix.
        // The include branch in handleRequest later replaces both values.
        String dwrSessionId = generator.generateId(16);
        request.setAttribute("__pageContextId__", dwrSessionId);
        log.debug("created dwr session: " + dwrSessionId);
        root.put("scriptSessionId", "@" + dwrSessionId);
        // Carries an exception stored by an earlier failed pass into the error page model.
        if (request.getAttribute("exception")!=null) {
            root.put("exception", request.getAttribute("exception"));
        }
    }
    
    public void setCfg(Configuration cfg) {
        this.cfg = cfg;
        // A non-empty model directory from the configuration replaces modelDir; otherwise the
        // value from setModelDir stays.
        if (StringUtils.isNotEmpty(cfg.getModelDir())) {
            modelDir = cfg.getModelDir();
        }
    }

    public void setModelDir(String modelDir) {
        this.modelDir = modelDir;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    public void setHandlers(Map<String, LayoutHandler> handlers) {
        // Adds to the built-in handlers, and an equal key replaces the built-in one. This has to
        // happen before afterPropertiesSet for the new handlers to be configured.
        this.handlers.putAll(handlers);
    }
    
    public void setDisableModelCache(boolean disableModelCache) {
        this.disableModelCache = disableModelCache;
    }

    
    
    public void setApplicationContext(ApplicationContext context)
            throws BeansException {
        this.wac = context;
    }

    public void setServletContext(ServletContext context) {
        this.context = context;
    }

    /**
     * Pushes the shared settings into every handler registered so far; a handler added after this
     * would not get them. A configured non-default skin has its colors reloaded once at startup.
     */
    public void afterPropertiesSet() throws Exception {
        for(LayoutHandler h : handlers.values()) {
            h.setDisableModelCache(disableModelCache);
            h.setServletContext(context);
            h.setApplicationContext(wac);
            h.setModelDir(modelDir);
        }

        // reload skin colors for a non-default skin
        if (StringUtils.isNotEmpty(skin) && !"default".equals(skin)) {
            reloadSkinColors();
        }
    }
    
    public String getSkinDir() {
        return skinDir;
    }

    public void setSkinDir(String skinDir) {
        this.skinDir = skinDir;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        // Sets the initial skin; a valid skin request parameter can later replace it for all
        // requests.
        this.skin = skin;
    }
}
