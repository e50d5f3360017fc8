package cz.drabevex.mvc.interfaces;

/**
 * Základní service pro základní (nad rámec selectů) operace
 *
 * @param <B> - bean 
 */
public interface BaseService<B> extends ContextService<B> {

	/**
	 * Vytvoření beanu.
	 * 
	 * @return bean
	 */
	public B create();

}
