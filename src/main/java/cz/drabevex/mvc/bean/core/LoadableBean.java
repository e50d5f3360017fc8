package cz.drabevex.mvc.bean.core;

/**
 * Bean, který umí říct, zda je plně načten.
 */
@Deprecated
public interface LoadableBean {

	/** 
	 * Je bean plně načten?
	 * 
	 * @return {@code true} - Ano
	 *         {@code false} - Ne
	 */
	public boolean loaded();

}
