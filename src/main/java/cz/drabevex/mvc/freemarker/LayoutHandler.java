/*
 * Contract for handlers that fill a template root model for a request. process populates root and
 * layoutDocName names the layout document, each in a ModuleInfo form and in a deprecated form that
 * takes separate module and layout strings. Setters supply the servlet and application contexts,
 * the model directory and the model cache switch.
 */
package cz.drabevex.mvc.freemarker;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;

public interface LayoutHandler {

    /**
     * Deprecated overloads take the module and layout as separate strings instead of a ModuleInfo.
     */
    @Deprecated
    void process(HttpServletRequest request, Map<String, ? super Object> root, String uri, String module, String layout) throws Exception;
    @Deprecated
    String layoutDocName(String module, String layout);

    void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo) throws Exception;
    String layoutDocName(ModuleInfo moduleInfo);

    void setDisableModelCache(boolean disableModelCache);

    void setServletContext(ServletContext servletContext);

    void setApplicationContext(ApplicationContext applicationContext);

    void setModelDir(String modelDir);   
    
}
