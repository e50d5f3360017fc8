package cz.drabevex.mvc.bean.core;

import java.util.Set;

/**
 * bean, jehož načtení lze optimalizovat
 */
public interface ShrinkableBean {

	/**
	 * Nastavení filtru
	 * 
	 * @param shrinkFilter filter
	 */
	public void filter(Set<String> shrinkFilter);

	/**
	 * Získání filter
	 * 
	 * @return filter
	 */
	public Set<String> filter();

}
