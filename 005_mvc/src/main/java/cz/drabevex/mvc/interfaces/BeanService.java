/*
 * Combines key lookup by Integer, example-based listing and bean creation with save and delete of
 * a single bean.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.ExampleBean;
import cz.drabevex.mvc.bean.SimpleBean;

public interface BeanService<B extends SimpleBean, BE extends ExampleBean> extends BaseBeanService<B, Integer>, ListService<B, BE>  {
    void save(B bean);

    void delete(B bean);
}
