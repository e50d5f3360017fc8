/*
 * Spring-managed FreeMarker configuration that fixes formats and encoding in the constructor and
 * finishes setup in the @PostConstruct method. That method picks a template loader from the
 * configured directory, installs the collected auto-includes, and publishes the shared variables
 * map. The map is filled from three sources: template methods added in the constructor, entries
 * from setVariables, and the message, binder and version entries added during setup. Setters must
 * run before setup so their values are included.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.freemarker.template.ExistsAttrMethod;
import cz.drabevex.mvc.freemarker.template.GetLocaleTemplateMethod;
import cz.drabevex.mvc.freemarker.template.MessageMethod;
import cz.drabevex.mvc.freemarker.template.TimestampTemplateMethod;
import cz.drabevex.mvc.util.CollectionUtils;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.FileTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans.MapModel;
import freemarker.log.Logger;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.TemplateExceptionHandler;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModelException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.web.util.WebUtils;

public class BaseConfiguration extends freemarker.template.Configuration {

    static {
        try {
            // Runs once per class load; a failure here is only printed, and class loading
            // continues.
            Logger.selectLoggerLibrary(Logger.LIBRARY_SLF4J);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Autowired
    private ServletContext context;
    @Autowired
    private MessageSource messageSource;
    @Value("${default.locale:cs_CZ}")
    private Locale locale;
    @Value("${mvc.context.relative:true}")
    private boolean contextRelative;
    @Value("${mvc.static.file.versions:true}")
    private boolean staticFileVersions;
    @Value("${mvc.freemarker.dir}")
    private String dir;
    @Value("${product.name}")
    private String applicationName;
    @Value("${project.version}")
    private String applicationVersion;
    /**
     * Because this is a set, duplicate include paths collapse into one entry, and iteration order
     * does not follow insertion order.
     */
    protected final Set<String> includes = new HashSet<String>();
    /**
     * Shared by the constructor, setVariables and the initializers. Later puts overwrite earlier
     * ones with the same key.
     */
    protected final Map<String, Object> variables = CollectionUtils.<String, Object>newMap();

    private static final Log log = LogFactory.getLog(BaseConfiguration.class);

    public BaseConfiguration() {
        // Template errors are ignored by default; setDebug can switch to a reporting handler.
        setTemplateExceptionHandler(TemplateExceptionHandler.IGNORE_HANDLER);
        setObjectWrapper(new DefaultObjectWrapper());
        setWhitespaceStripping(true);
        // The "#0" pattern prints numbers with no grouping separators, for example 12345 instead
        // of 12,345.
        setNumberFormat("#0");
        setTimeFormat("HH:mm:ss");
        setDateFormat("d.M.yyyy");
        setDateTimeFormat("d.M.yyyy HH:mm:ss");
        setDefaultEncoding("UTF-8");
        setEncoding(locale != null ? locale : new Locale("cs","CZ"),"UTF-8");
        variables.put("exists", new ExistsAttrMethod());
        variables.put("attr", new AttrValueMethod());
        variables.put("getLocale", new GetLocaleTemplateMethod());
        variables.put("hasPermission", new HasPermissionMethod());
        variables.put("timestamp", new TimestampTemplateMethod());
    }

    @PostConstruct
    public void setup() {
        setEncoding(locale != null ? locale : new Locale("cs","CZ"),"UTF-8");
        // Order matters: the loader and includes are set before the variables map is wrapped.
        // initializeSharedVariables adds its own entries just before publishing them.
        try {
            initializeTemplateDir();
            initializeAutoIncludes();
            initializeSharedVariables();
        } catch (IOException  | TemplateModelException e) {
            // Both checked failures become a bean initialization error, so the application context
            // fails to start rather than running with a half-configured engine.
            throw new BeanInitializationException("Freemarker configuration failed", e);
        }
    }

    protected void initializeSharedVariables() throws TemplateModelException {
        initializeMessageMethod();
        initializeBinderMethods();
        initializeVersionInfo();
        // The map is wrapped with the default BeansWrapper and handed over as shared variables
        // once. This step must come after every entry above has been added.
        setAllSharedVariables(new MapModel(variables, BeansWrapper.getDefaultInstance()));
    }

    private void initializeVersionInfo() {
        variables.put("applicationName", applicationName);

        // productVersion and buildNumber can only come from setVariables. For example, "2.1" and
        // "45" give applicationVersion "2.1.45". Without productVersion, the injected
        // project.version is used.
        if (variables.containsKey("productVersion")) {

            if (variables.containsKey("buildNumber")) {
                variables.put("applicationVersion", variables.get("productVersion") + "." + variables.get("buildNumber"));
            } else {
                variables.put("applicationVersion", variables.get("productVersion"));
            }
        } else {
            variables.put("applicationVersion", applicationVersion);
        }
        if (staticFileVersions) {
            // The suffix is built from the injected project.version field. For example, 1.4 gives
            // "?ver=1.4", which templates can append to static file URLs.
            variables.put("jsVersionSuffix", "?ver="+applicationVersion);
        } else {
            variables.put("jsVersionSuffix", "");
        }
    }

    private void initializeBinderMethods() throws TemplateModelException {
        TemplateHashModel staticModels = BeansWrapper.getDefaultInstance().getStaticModels();
        // Exposes Binder's static methods to templates under the name "Property".
        TemplateHashModel binderStaticMethods = (TemplateHashModel) staticModels.get(Binder.class.getName());
        variables.put("Property",binderStaticMethods);
    }

    private void initializeMessageMethod() {
        // A "_message" entry supplied through setVariables takes precedence; the default
        // MessageMethod is created only when none exists.
        if (!variables.containsKey("_message")) {
            MessageMethod messageMethod = new MessageMethod();
            messageMethod.setMessageSource(messageSource);
            variables.put("_message",messageMethod);
        }
    }

    protected void initializeAutoIncludes() {
        setAutoIncludes(CollectionUtils.newList(includes));
    }

    private void initializeTemplateDir() throws IOException {

        if (dir != null) {
            if (dir.startsWith("classpath:")){
                // Removes the 10-character "classpath:" prefix and makes the path absolute. For
                // example, "classpath:tpl" becomes "/tpl".
                String templatePackage = dir.substring(10);
                if (!templatePackage.startsWith("/")) {
                    templatePackage = "/"+templatePackage;
                }
                // MultiTemplateLoader tries its loaders in order, so the configured package wins,
                // and the classpath root is the fallback.
                setTemplateLoader(new MultiTemplateLoader(
                    new TemplateLoader[]{
                        new ClassTemplateLoader(this.getClass(), templatePackage),
                        new ClassTemplateLoader(this.getClass(),"")
                    }));
            } else {
                // When contextRelative is true, dir is resolved against the servlet context's real
                // path; otherwise it is a plain filesystem path.
                File templateDir = contextRelative
                    ? new File(WebUtils.getRealPath(context, dir))
                    : new File(dir);

                setTemplateLoader(new MultiTemplateLoader(
                    new TemplateLoader[]{
                        new FileTemplateLoader(templateDir),
                        new ClassTemplateLoader(this.getClass(),"")
                    }));
            }
        } else {
            // With no directory configured, templates are loaded only from the classpath root.
            setTemplateLoader(new ClassTemplateLoader(this.getClass(),""));
        }
    }

    public void setCustomTemplateDirectory(String dir) {
        this.dir = dir;
    }

    public boolean isContextRelative() {
        return contextRelative;
    }

    public void setContextRelative(boolean contextRelative) {
        this.contextRelative = contextRelative;
    }

    public void setIncludes(Collection<String> includes) {
        // Adds to the existing set rather than replacing it, so subclass defaults such as those in
        // Configuration are kept.
        this.includes.addAll(includes);
    }

    public void setVariables(Map<String, Object> variables) {
        if (log.isDebugEnabled()) {
            log.debug("setVariables: "+CollectionUtils.toString(variables));
        }
        // Merges into the existing map. Keys given here replace the constructor's template methods
        // with the same name.
        this.variables.putAll(variables);
    }

    public Collection<String> getIncludes() {
        return includes;
    }

    public Map<String, Object> getVariables() {
        // Returns the live map, not a copy, so callers can still change it before setup runs.
        return variables;
    }

    public MessageSource getMessageSource() {
        return messageSource;
    }

    public boolean isStaticFileVersions() {
        return staticFileVersions;
    }

    public void setStaticFileVersions(boolean staticFileVersions) {
        this.staticFileVersions = staticFileVersions;
    }

    public void setDebug(boolean debug) {
        if (debug) {
            setTemplateExceptionHandler(TemplateExceptionHandler.DEBUG_HANDLER);
        } else {
            setTemplateExceptionHandler(TemplateExceptionHandler.IGNORE_HANDLER);
        }
    }

}
