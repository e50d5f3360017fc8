/*
 * Looks up the Bean stored under a module key in a FreeMarker context map, unwrapping template
 * adapter models when needed; the class only holds this static helper, and its constructor throws
 * to block instantiation.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.bean.Bean;

import freemarker.template.AdapterTemplateModel;

import java.util.Map;

public final class FreemarkerUtils {

    public static Bean getContextBean(String module, Map<String, ?> contextMap) {
        Object beanAttr = (Object) contextMap.get(module);
        if (beanAttr instanceof Bean) {
            return (Bean) beanAttr;
        }
        // Wrapped values are unwrapped toward Bean; anything else, including a missing key, yields
        // null.
        if (beanAttr instanceof AdapterTemplateModel) {
            Object adapted = ((AdapterTemplateModel) beanAttr).getAdaptedObject(Bean.class);
            return adapted instanceof Bean ? (Bean) adapted : null;
        }
        return null;
    }

    private FreemarkerUtils() {
        throw new AssertionError("Forbidden use of contructor!");
    }
}
