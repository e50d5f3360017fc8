/*
 * Copies, loads, saves and deletes list filters, each through its own method. The generic
 * getFilterById takes an entity whose type also sets the return type, alongside the id. saveFilter
 * ties a filter to a module and a user, while deleteFilter needs only the id.
 */
package cz.drabevex.mvc.services;

import cz.drabevex.mvc.filters.core.ListFilter;

public interface FilterService extends Service
{
	/*--------------------------------
	 * 				COPY
	 *--------------------------------*/
	
	/** Vytvoří kopii filtru. */
	<BF extends ListFilter> BF copyFilter(BF f);
	
	/*--------------------------------
	 * 				GET
	 *--------------------------------*/
	
	/** @return filtr dle id */
	<FB extends ListFilter> FB getFilterById(FB entity, Integer id);
	
	
	/*--------------------------------
	 * 				SAVE
	 *--------------------------------*/
	    	
	/** Uloží filtr.
	 * @param f = ukládaný filtr
	 * @param module = modul, ke kterému filtr patří
	 * @param user = uživatel, ke kterému filtr patří
	 */
	void saveFilter(ListFilter f, String module, String user);	
	
	
	/*--------------------------------
	 * 				DELETE
	 *--------------------------------*/	
		
	/** Smaže filtr dle id. */
	void deleteFilter(Integer id);
	
}
