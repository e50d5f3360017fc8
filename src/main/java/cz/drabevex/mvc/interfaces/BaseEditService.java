package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.core.SimpleBean;

/**
 * Základní service operací a manipulací. 
 *
 * @param <B>
 *            - bean definující business domenu.
 */
public interface BaseEditService<B extends SimpleBean> extends Service<B> {

	/**
	 * Uložení beanu
	 * 
	 * @param bean k uložení
	 */
	void save(final B bean);
	
	/**
	 * Smazání beanu
	 * 
	 * @param bean ke smazání
	 */
	void delete(final B bean);
}
