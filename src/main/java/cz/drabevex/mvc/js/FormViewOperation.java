package cz.drabevex.mvc.js;

import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.form.ViewElement;

/**
 *	Rozhraní view komponenty formuláře
 */
public interface FormViewOperation extends PageViewOperation {
	
	//------------------------------------------------------------------------------------------
	// canvas mode
	//------------------------------------------------------------------------------------------
	
	/**
	 * Nastaví komponentu na view data
	 * @param canvasData
	 */
	public void showBean(Object canvasData);
	
	/**
	 * Nastaví komponentu na view data
	 */
	public void viewData();
	
	//------------------------------------------------------------------------------------------
	// form fields
	//------------------------------------------------------------------------------------------
	
	/**
	 * Nastaví komponentu pro editaci
	 * @param noFocus
	 */
	public void editBean(Object noFocus);
	
	/**
	 * Nastaví komponentu pro editaci
	 */
	public void editData();
	
	//------------------------------------------------------------------------------------------
	// device mode
	//------------------------------------------------------------------------------------------
		
	/**
	 * Nastaví defaultní model pro view komponenty
	 */
	public void clear();
	
	/**
	 * Nastaví nový režim komponenty - editační
	 */
	public void setEditMode();
	
	/**
	 * Nastaví defaultní režim komponenty - prohlížecí
	 */
	public void clearEditMode();
	
	//------------------------------------------------------------------------------------------
	// async
	//------------------------------------------------------------------------------------------
		
	/**
	 * Vrátí, zda je komponenta připravena
	 */
	public boolean isReady();
	
	/**
	 * Zvýší počet běžících requestů
	 */
	public void incRequestCount();
	
	/**
	 * Sníží počet běžících requestů
	 */
	public void decRequestCount();
	
	//------------------------------------------------------------------------------------------
	// view elements
	//------------------------------------------------------------------------------------------
	
	/**
	 * Přidá new view komponent do listu
	 * - připojení listenerů, updatování zprávy, aktualizace hodnot
	 * @param view
	 */
	public void addViewElement(ViewElement view);
	
	//------------------------------------------------------------------------------------------
	// context
	//------------------------------------------------------------------------------------------
		
	/**
	 * Nastaví hodnotu atributu
	 * @param property
	 * @param value
	 * @param callback
	 */
	public void setProperty(String property, Object value, Function callback);
	
	/**
	 * Získá hodnotu atributu
	 * @param property
	 * @param callback
	 */
	public void getProperty(String property, Function callback);
	
	/**
	 * Naplní daty řádek entry-table
	 * @param property
	 * @param row
	 */
	public void populateEntryTableRow(String property, int row);
	
	/**
	 * Vloží nový řádek do entry-table
	 * @param property
	 * @param row
	 * @param callback
	 */
	public void addEntryTableRow(String property, int row, Function callback);
	
	/**
	 * Odstraní řádek z entry-table
	 * @param property
	 * @param row
	 */
	public void deleteEntryRow(String property, int row);
	
	/**
	 * Vymaže formulář řádku entry-table
	 * @param property
	 * @param callback
	 */
	public void clearEntryTableForm(String property, Function callback);
	
	/**
	 * Vloží nový řádek do enum-entry-table
	 * @param property
	 * @param row
	 */
	public void addEnumEntryRow(String property, Object row);
	
	/**
	 * Vloží nový řádek do bean-table
	 * @param property
	 * @param rowSource
	 * @param row
	 * @param callback
	 */
	public void addBeanTableRow(String property, String rowSource, Integer row, Function callback);
	
	//------------------------------------------------------------------------------------------
	// grid table
	//------------------------------------------------------------------------------------------

	/**
	 * Nahrání číselníkového seznamu
	 */
	public void getEnumLabels(String property, Function callback);
	
	/**
	 * Nahrání číselníkového seznamu
	 */
	public void getFilteredEnumLabels(String property, String mask, Function callback);
	
	//------------------------------------------------------------------------------------------
	// autocompleters
	//------------------------------------------------------------------------------------------
	
	/**
	 * Nahrání seznamu pro kompletaci
	 */
	public void autocomplete(String property, Function callback);
	
	//------------------------------------------------------------------------------------------
	// upload
	//------------------------------------------------------------------------------------------
	
	/**
	 * Zrušení uploadu
	 * @param property
	 */
	public void cancelUpload(String property);
	
	/**
	 * Informace o uploadu
	 * @param property
	 * @param callback
	 */
	public void getUploadInfo(String property, Function callback);
	
	/**
	 * Upload souboru
	 * @param property
	 * @param file
	 */
	public void uploadFile(String property, Object file);
	
	//------------------------------------------------------------------------------------------
	// events
	//------------------------------------------------------------------------------------------
	
	/**
	 * Vloží nový řádek do entry-table s defaultními hodnotami
	 * @param property
	 * @param callback
	 */
	public void addEntryRow(String property, Function callback);
	
	/**
	 * Vyvolání akce
	 * @param node
	 * @param value
	 * @param callback
	 */
	public void invokeAction(String node, Object[] value, Function callback);
	
	//------------------------------------------------------------------------------------------
	// service
	//------------------------------------------------------------------------------------------
	
	/**
	 * Získání formulářových prvků
	 * @param quickForm
	 */
	public String[] resolveFormElements(String quickForm);
	
	/**
	 * Inicializace komponenty
	 * @param action
	 * @param target
	 * @param data
	 */
	public void initAction(ActionElement action, Object target, Object data);
	
	/**
	 * Uložení property beana
	 * @param property
	 * @param value
	 */
	public void setBeanPropertyValue(String property, Object value);
	
	/**
	 * Ládování property beana
	 * @param property
	 */
	public String getBeanPropertyValue(String property);
	
	//------------------------------------------------------------------------------------------
	// focus
	//------------------------------------------------------------------------------------------
	
	/**
	 * Nastaví focus na view komponentu
	 */
	public void focusView();
	
	/**
	 * Nastaví focus na view komponentu
	 * @param view
	 */
	public void focusElement(ViewElement view);
	
	//------------------------------------------------------------------------------------------

}
