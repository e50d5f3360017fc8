/*
 * Lists beans by example: createExample() builds the criteria object that list() then takes.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.bean.core.SimpleBean;

import java.util.List;

/**
 * Služba spravující jeden typ bean.
 */
public interface ListService<B extends SimpleBean, BE extends ExampleBean> extends ContextService<B> {

	BE createExample();

	List<B> list(BE example);

}
