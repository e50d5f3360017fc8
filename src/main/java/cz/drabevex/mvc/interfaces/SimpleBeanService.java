package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.core.SimpleBean;

/**
 * Služba spravující jeden typ bean.
 */
public interface SimpleBeanService<B extends SimpleBean, PK> extends BaseBeanService<B, PK> {

}
