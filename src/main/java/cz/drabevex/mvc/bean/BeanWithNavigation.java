package cz.drabevex.mvc.bean;

/**
 * Základní bean s možností včlenění do navigační
 * úrovně (podle typu)
 * 
 */
public interface BeanWithNavigation {
	
	/**
	 * Vrací label pro použití v navigační
	 * struktuře/existenciální úrovně.
	 */
	public String getNavLabel();
	
}
