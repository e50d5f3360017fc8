/*
 * Default configuration that adds two standard auto-include templates to the set before any
 * injected includes. It also uses the HTML form of the debug exception handler instead of the
 * plain one.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.util.CollectionUtils;

import freemarker.template.TemplateExceptionHandler;

import java.util.List;

public class Configuration extends BaseConfiguration {

    private static final List<String> defaultAutoIncludes = CollectionUtils.newList("/inc/functions.ftl", "/inc/conditional.ftl");

    public Configuration() {
        // Runs after the superclass constructor, so setIncludes and setup both see these paths
        // already present.
        includes.addAll(defaultAutoIncludes);
    }
    /**
     * Je-li debug=true, nastaví jako TemplateExceptionHandler HTML_DEBUG_HANDLER, jinak IGNORE_HANDLER.
     */
    @Override
    public void setDebug(boolean debug) {
        if (debug) {
            setTemplateExceptionHandler(TemplateExceptionHandler.HTML_DEBUG_HANDLER);
        } else {
            setTemplateExceptionHandler(TemplateExceptionHandler.IGNORE_HANDLER);
        }
    }
}
