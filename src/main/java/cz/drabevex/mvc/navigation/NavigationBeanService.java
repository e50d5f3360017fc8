/*
 * Bean service that can also load the bean a NavigationForm element refers to.
 */
package cz.drabevex.mvc.navigation;

import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.services.BeanService;

public interface NavigationBeanService<B extends SimpleBean, BE extends ExampleBean> extends BeanService<B, BE> {
    B get(NavigationForm form);
}
