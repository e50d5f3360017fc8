/*
 * Navigation element for a bean's form page with render name "form". It reads the module's bean
 * from the template context to label the crumb with the bean's navigation label. It also puts the
 * bean's id in front of the inherited link parameters, and it falls back to a "new" title when no
 * filled bean is present.
 */
package cz.drabevex.mvc.navigation;

import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.bean.core.BeanWithNavigation;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.freemarker.util.FreemarkerUtils;

import java.util.Map;

public class NavigationForm extends DefaultNavigationElement {

    public NavigationForm() {
        setRender("form");
    }

    public NavigationForm(String module) {
        setModule(module);
        setRender("form");
    }

    @Override
    public String getDefaultLabel() {
        if (label != null) {
            return label;
        }
        // For example, bean module "user" without an explicit label gives the key
        // "user.form.new.title".
        return getBeanModule() + ".form.new.title";
    }

    @Override
    public String label(Map<String, ?> contextMap) {
        SimpleBean bean = FreemarkerUtils.getContextBean(getBeanModule(), contextMap);

        // The bean's own label is used only when the bean exists, is not empty and provides a
        // non-null navigation label.
        if (bean != null && bean.notEmpty() && navLabel(bean) != null) {
            return navLabel(bean);
        }
        return getDefaultLabel();
    }

    @Override
    public boolean useBeanLabel(Map<String, ?> contextMap) {
        SimpleBean bean = FreemarkerUtils.getContextBean(getBeanModule(), contextMap);
        return bean != null && bean.notEmpty() && navLabel(bean) != null;
    }

    @Override
    public boolean isEmphasized() {
        return true;
    }

    @Override
    protected String updateLinkParameters(String parameters, Map<String, ?> contextMap) {
        String result = parameters;

        SimpleBean bean = FreemarkerUtils.getContextBean(getBeanModule(), contextMap);
        if (bean != null && bean.notEmpty()) {
            // For example, bean module "user" and id 42 give "userId=42"; a bean that is not a
            // BeanWithId yields "userId=null".
            String beanParam = getBeanModule() + "Id=" + beanId(bean);
            // The argument order puts the id parameter first, giving "userId=42&" followed by the
            // parent's parameters.
            result = createParameters(beanParam, result);
        }
        return result;
    }

    private String navLabel(SimpleBean bean) {
        String navLabel = null;
        if (bean instanceof BeanWithNavigation) {
            navLabel = ((BeanWithNavigation)bean).getNavLabel();
        }
        return navLabel;
    }

    private Object beanId(SimpleBean bean) {
        Object id = null;
        if (bean instanceof BeanWithId) {
            id = ((BeanWithId)bean).getId();
        }
        return id;
    }
}
