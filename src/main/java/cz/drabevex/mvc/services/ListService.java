/*
 * Lists objects matching an example; createExample supplies an example of the right type for
 * callers to fill in.
 */
package cz.drabevex.mvc.services;

import cz.drabevex.mvc.bean.core.ExampleBean;

import java.util.List;

/** Služba pro získání seznamů objektů dle příkladu (ExampleBean). */
public interface ListService<B, BE extends ExampleBean> extends ContextService<B>
{
	/** Vytvoří nový příklad pro filtrování seznamu */
	BE createExample();
	
	List<B> list(BE example);
}
