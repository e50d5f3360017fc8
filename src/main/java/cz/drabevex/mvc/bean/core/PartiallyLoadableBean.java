package cz.drabevex.mvc.bean.core;

/**
 * Bean, který umí říct, zda je načten jen částečně.
 */
@Deprecated
public interface PartiallyLoadableBean {

	/** 
	 * Je bean daného typu částečně načten?
	 * 
	 * @return {@code true} - Ano
	 *         {@code false} - Ne
	 */
	public boolean partial();

	/** 
	 * <b><font color=red><em>DEPRECATED</em></font></b>
	 * 
	 * Je bean daného typu pravděpodobně částečně načten?
	 * 
	 * @return {@code true} - Ano
	 *         {@code false} - Ne
	 */
	@Deprecated
	public boolean probablyPartial();

}
