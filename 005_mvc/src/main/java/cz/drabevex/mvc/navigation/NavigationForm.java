/*
 * Provides a navigation element fixed to the "form" render. When the context holds a non-empty
 * bean for its module, it labels itself with the bean's navigation label and adds the bean id to
 * its link parameters. Without such a bean it behaves like its parent class but uses the label key
 * module + ".form.new.title".
 */
package cz.drabevex.mvc.navigation;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.freemarker.FreemarkerUtils;

import java.util.Map;

public class NavigationForm extends DefaultNavigationElement {

    public NavigationForm() {
        super();
        setRender("form");
    }

    public NavigationForm(String module) {
        super();
        // Goes through setModule, so a path such as "admin/user" is split into namespace and
        // module.
        setModule(module);
        setRender("form");
    }

    @Override
    public String getDefaultLabel() {
        if (label != null) {
            return label;
        } else {
            return module + ".form.new.title";
        }
    }

    @Override
    public String label(Map<String, ?> contextMap) {
        Bean bean = FreemarkerUtils.getContextBean(module, contextMap);
        if (bean != null && bean.notEmpty() && bean.getNavLabel() != null) {
            return bean.getNavLabel();
        } else {
            return getDefaultLabel();
        }
    }

    @Override
    public boolean useBeanLabel(Map<String, ?> contextMap) {
        Bean bean = FreemarkerUtils.getContextBean(module, contextMap);
        if (bean != null && bean.notEmpty() && bean.getNavLabel() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEmphasized() {
        return true;
    }

    @Override
    protected String updateLinkParameters(String parameters, Map<String, ?> contextMap) {
        String result = parameters;
        Bean bean = FreemarkerUtils.getContextBean(module, contextMap);
        if (bean != null && bean.notEmpty()) {
            String beanParam = module + "Id" + "=" + bean.getId();
            // The bean parameter is passed first, so it comes before the inherited parameters:
            // module "user", id 5 and inherited "orgId=3" give "userId=5&orgId=3".
            result = createParameters(beanParam, result);
        }
        return result;
    }

}
