/*
 * Hook called for each page request, in list order, after the data model is filled and before a
 * layout handler is chosen; it may change root.
 */
package cz.drabevex.mvc.freemarker;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *         <p>
 *         Class to intercept the view processing.
 */
public interface FreemarkerInterceptor {

    void intercept(ModuleInfo moduleInfo, Map<String, Object> root, HttpServletRequest request,
                   HttpServletResponse response);
}
