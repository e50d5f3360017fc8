package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.bean.core.SimpleBean;

/**
 * Služba spravující jeden typ bean.
 */
public interface FullBeanService<B extends SimpleBean,BE extends ExampleBean,PK extends Comparable<PK>> extends BaseBeanService<B,PK>, BaseEditService<B>,ListService<B,BE>{


}
