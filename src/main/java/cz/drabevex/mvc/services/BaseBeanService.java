package cz.drabevex.mvc.services;

/** Základní funkčnost pro CRUD, ale bez save a delete */
public interface BaseBeanService<B, PK> extends BaseService<B>
{
	/*--------------------------------
	 * 				COPY
	 *--------------------------------*/
	
	/** Vytvoří kopii objektu. */
	B copy(B bean);
	
	/*--------------------------------
	 * 				GET
	 *--------------------------------*/
	
	/** @return objekt dle primárního klíče */	
	B get(PK id);	
}
