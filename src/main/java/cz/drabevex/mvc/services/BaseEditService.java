package cz.drabevex.mvc.services;

/** Služba pro ukládání a mazání objektů. */
public interface BaseEditService<B> extends Service, ModuleBeanTemplate<B>
{
   /*--------------------------------
	 * 				SAVE
	 *--------------------------------*/
	    	
	/** Uloží objekt (nový vloží, existující aktualizuje). */
	void save(B bean);
	
	
	/*--------------------------------
	 * 				DELETE
	 *--------------------------------*/	
		
	/** Smaže objekt. */
	void delete(B bean);	
}
