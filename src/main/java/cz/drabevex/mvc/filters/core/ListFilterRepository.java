package cz.drabevex.mvc.filters.core;

/** 
 * Služba pro úchovu filtru nad jednotlivými moduly.
 */
public interface ListFilterRepository {

	/**
	 * Je aktivní repository
	 * 
	 * @return boolean
	 */
	boolean isActive();

	/**
	 * Aktivuj repository
	 */
	void activate();

	/**
	 * Deaktivuj repository
	 */
	void disable();

	/**
	 * Odstraň filtr
	 * 
	 * @param file
	 */
	void removeFilter(String file);

	/**
	 * Save filtr
	 * 
	 * @param file
	 * @param save
	 */
	void saveFilter(String file, ListFilter save);

	/**
	 * Nahrání filtru
	 * 
	 * @param file
	 * @return Filtr
	 */
	<F extends ListFilter> F loadFilter(String file);
}
