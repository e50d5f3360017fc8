package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.interfaces.BaseBeanService;

/**
 * represents bean management context for beans having an Integer id
 * 
 * @param <B> domain bean type
 */
public abstract class SimpleBeanContext<B extends SimpleBean>
		extends BaseBeanContext<B, BaseBeanService<B, Integer>> {
}
