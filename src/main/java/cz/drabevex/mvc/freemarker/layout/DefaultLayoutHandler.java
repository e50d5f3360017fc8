package cz.drabevex.mvc.freemarker.layout;

import cz.drabevex.mvc.freemarker.AbstractLayoutHandler;
import cz.drabevex.mvc.freemarker.Configuration;
import cz.drabevex.mvc.freemarker.LayoutException;
import cz.drabevex.mvc.freemarker.LayoutNotFoundException;
import cz.drabevex.mvc.freemarker.ModuleInfo;

import freemarker.template.TemplateNotFoundException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The plain page: the layout renders the page's own template {@code <namespace>/<module>.ftl},
 * or the one of the same name in a parent folder, and a page without a template is not found.
 */
public class DefaultLayoutHandler extends AbstractLayoutHandler {

    @Autowired
    private Configuration cfg;

    @Override
    public void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo)
            throws LayoutException {
        try {
            super.process(request, root, moduleInfo);
        } catch (Exception e) {
            throw new LayoutException("Page processing failed: " + moduleInfo, e);
        }
        try {
            cfg.getTemplate(moduleInfo.getNamespacePath() + "*/" + moduleInfo.getModule() + ".ftl");
        } catch (TemplateNotFoundException e) {
            throw new LayoutNotFoundException(e);
        } catch (IOException e) {
            throw new LayoutException("Page template failed: " + moduleInfo, e);
        }
    }
}
