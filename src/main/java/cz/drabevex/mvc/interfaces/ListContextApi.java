package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.context.PageInfo;

import java.util.List;

/**
 * Rozhraní pro správu seznamu objektů.
 *
 * @param <B>
 *            - Bean definující doménu.
 */
public interface ListContextApi<B> extends PageContextApi {

	/**
	 * Načtení seznamu
	 * 
	 * @return List
	 */
	List<B> loadList();

	/**
	 * Načte page info
	 * 
	 * @return PageInfo
	 */
	PageInfo loadPageInfo();

	/**
	 * Filter Page
	 * 
	 * @param page
	 * @return List
	 */
	List<B> filterPage(int page);

	/**
	 * Filter Column
	 * 
	 * @param column
	 * @param filter
	 * @return List
	 */
	List<B> filterColumn(String column, String filter);

	/**
	 * Filter List
	 * 
	 * @param column
	 * @param values
	 * @return List
	 */
	List<B> filterList(String column, String[] values);

	/**
	 * Invoke Filter
	 * 
	 * @param propertyId
	 * @param arguments
	 * @return List
	 */
	List<B> invokeFilter(String propertyId, String[] arguments);

	/**
	 * Invoke action
	 * 
	 * @param propertyId
	 * @param arguments
	 * @return List
	 */
	List<B> invokeAction(String propertyId, String[] arguments);

	/**
	 * Smazat řádek
	 * 
	 * @param row
	 * @return List
	 */
	List<B> deleteRow(int row);

	/**
	 * Uložení filtru
	 * 
	 * @param name
	 */
	void saveFilter(String name);

	/**
	 * Smazat filtr
	 * 
	 * @param id
	 */
	void deleteFilter(Integer id);

	/**
	 * Načíst filtr
	 * 
	 * @param id
	 * @return List
	 */
	List<B> loadFilter(Integer id);

	/**
	 * Submit filtr
	 * 
	 * @return List
	 */
	List<B> submitFilter();

	/**
	 * Zrušit filtr
	 * 
	 * @return List
	 */
	List<B> cancelFilter();

	/**
	 * Setpaging
	 * 
	 * @param paging
	 */
	void setPaging(boolean paging);

	/**
	 * Nastavit search property
	 * @param searchProperty
	 */
	void setSearchProperty(String searchProperty);
	
	/**
	 * Nastavit sort property
	 * 
	 * @param column
	 * @param direction
	 */
	void setSortProperty(String column, String direction);

	/**
	 * Getseledted column
	 * 
	 * @return String
	 */
	String getSelectedColumn();

	/**
	 * getselectedDirection
	 * 
	 * @return String
	 */
	String getSelectedDirection();

	/**
	 * Getfilter name
	 * 
	 * @return name
	 */
	String getFilterName();

	/**
	 * Hasactivefilter
	 * 
	 * @return boolean
	 */
	boolean hasActiveFilter();

}
