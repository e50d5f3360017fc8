package cz.drabevex.mvc.freemarker;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Puts the page the browser came from (its Referer) into the model as "Previous", a
 * {@link ModuleInfo}; nothing when there is no Referer.
 */
public class PageHistoryInterceptor implements FreemarkerInterceptor {

    @Override
    public void intercept(ModuleInfo moduleInfo, Map<String, Object> root, HttpServletRequest request,
                          HttpServletResponse response) {
        String referer = request.getHeader("Referer");
        if (referer != null) {
            int query = referer.indexOf('?');
            root.put("Previous", new ModuleInfo(query != -1 ? referer.substring(0, query) : referer));
        }
    }
}
