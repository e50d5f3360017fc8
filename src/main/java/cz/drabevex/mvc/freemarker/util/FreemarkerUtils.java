/*
 * Pulls the SimpleBean stored under a module name out of a template context map, either as the raw
 * bean or by unwrapping a FreeMarker adapter model, and returns null for anything else or a
 * missing entry.
 */
package cz.drabevex.mvc.freemarker.util;

import cz.drabevex.mvc.bean.core.SimpleBean;

import freemarker.template.AdapterTemplateModel;

import java.util.Map;

public final class FreemarkerUtils {
    public static SimpleBean getContextBean(String module, Map<String, ?> contextMap) {
        Object beanAttr = contextMap.get(module);
        if (beanAttr instanceof SimpleBean) {
            return (SimpleBean) beanAttr;
        } else if (beanAttr instanceof AdapterTemplateModel) {
            Object adapted = ((AdapterTemplateModel) beanAttr).getAdaptedObject(SimpleBean.class);
            return adapted instanceof SimpleBean ? (SimpleBean) adapted : null;
        }
        return null;
    }

    private FreemarkerUtils() {
        throw new AssertionError("Forbidden use of contructor!");
    }
}
