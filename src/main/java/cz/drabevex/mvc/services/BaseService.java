package cz.drabevex.mvc.services;

/** Základní služba. Umožňuje vytvořit nové instance.*/
public interface BaseService<B>  extends ContextService<B>
{
	
	/*--------------------------------
	 * 				CREATE
	 *--------------------------------*/
	
	/** Vytvoří novou instanci. */
	B create();
	
}
