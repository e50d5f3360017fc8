package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.bean.core.SimpleBean;

/**
 * Služba spravující jeden typ bean s klíčem typu Integer.
 *
 * @param <B>
 */
public interface BeanService<B extends SimpleBean,BE extends ExampleBean> extends FullBeanService<B, BE, Integer> {


}
