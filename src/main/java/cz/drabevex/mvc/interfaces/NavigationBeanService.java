/*
 * A BeanService that can also fetch a bean described by a NavigationForm.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.ExampleBean;
import cz.drabevex.mvc.navigation.NavigationForm;

public interface NavigationBeanService<B extends Bean, BE extends ExampleBean> extends BeanService<B, BE>  {
   B get(NavigationForm navigationForm);
}
