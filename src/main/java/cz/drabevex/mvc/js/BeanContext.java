package cz.drabevex.mvc.js;

import cz.drabevex.mvc.upload.UploadInfo;

/**
 * Rozhraní kontextu atributů
 */
public class BeanContext extends PageContext {
	
	//--------------------------------------------------------------------------------------------
	// form
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Hodnota atributu
	 * @param property
	 */
	public Object getProperty(String property) {
		// Always returns null in Java, so a real value only exists in the JavaScript context.
		return null;
	}
	
	/**
	 * Hodnota atributu
	 * @param property
	 */
	public Object getProperty(String property, Object options) {
		// Options are passed through untyped; the Java body ignores them and returns null.
		return null;
	}
	
	/**
	 * Nastavení hodnoty
	 * @param property
	 * @param value
	 */
	public void setProperty(String property, Object value) {}
	
	/**
	 * Nastavení hodnoty
	 * @param property
	 * @param value
	 */
	public void setProperty(String property, Object value, Object options) {}
	
	/**
	 * Naplnění hodnot ze zadaného objetu
	 * @param bean
	 */
	public void populate(Object bean) {}
	
	/**
	 * Naplnění hodnot ze zadaného objetu
	 * @param bean
	 */
	public void populate(Object bean, Object options) {}
	
	/**
	 * Nastavení hodnot enum property
	 * @param property
	 * @param value
	 */
	public void setEnumListProperty(String property, Object value) {}
	
	/**
	 * Nastavení hodnot enum property
	 * @param property
	 * @param value
	 */
	public void setEnumListProperty(String property, Object value, Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// loadBean
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Nahraje bean na základě id z argumentu nebo globalKey z kontextu
	 * @param id
	 */
	public void loadBean(Integer id) {}
	
	/**
	 * Nahraje bean na základě id z argumentu nebo globalKey z kontextu
	 * @param id
	 * @param options
	 */
	public void loadBean(Integer id, Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// loadNextBean
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Nahraje další bean z grid
	 */
	public void loadNextBean() {}
	
	/**
	 * Nahraje další bean z grid
	 * @param options
	 */
	public void loadNextBean(Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// loadPrevBean
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Nahraje předchozí bean z grid
	 */
	public void loadPrevBean() {}
	
	/**
	 * Nahraje předchozí bean z grid
	 * @param options
	 */
	public void loadPrevBean(Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// createBean
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Vytvoření a uložení nového beanu
	 */
	public void createBean() {}
	
	/**
	 * Vytvoření a uložení nového beanu
	 * @param options
	 */
	public void createBean(Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// saveBean
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Uloží aktuální bean v kontextu
	 */
	public void saveBean() {}
	
	/**
	 * Uloží aktuální bean v kontextu
	 */
	public void saveBean(Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// copyBean
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Kopie aktuálního beanu
	 */
	public void copyBean() {}
	
	/**
	 * Kopie aktuálního beanu
	 */
	public void copyBean(Object options) {}

	//--------------------------------------------------------------------------------------------
	// deleteBean
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Smazání aktuálního beanu
	 */
	public void deleteBean() {}
	
	/**
	 * Smazání aktuálního beanu
	 */
	public void deleteBean(Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// addEntryRow
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Vloží nový řádek do entry-table s defaultním hodnotami
	 * @param property
	 */
	public Object addEntryRow(String property) {
		// Only this overload returns the new row; the overload with options returns void.
		return null;
	}
	
	/**
	 * Vloží nový řádek do entry-table s defaultním hodnotami
	 * @param property
	 * @param options
	 */
	public void addEntryRow(String property, Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// addEntryTableRow
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Vloží nový řádek do entry-table s hodnotami nastavené pro nový řádek v day-plan
	 * @param property
	 * @param rowNum
	 */
	public Object addEntryTableRow(String property, int rowNum) {
		// Returns null in Java; the overload with options returns nothing.
		return null;
	}
	
	/**
	 * Vloží nový řádek do entry-table s hodnotami nastavené pro nový řádek v day-plan
	 * @param property
	 * @param rowNum
	 */
	public void addEntryTableRow(String property, int rowNum, Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// addBeanTableRow
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Vloží nový řádek do bean-table získáním defaultních hodnot a vytažením nového beana
	 * @param property
	 * @param module
	 * @param id
	 */
	public Object addBeanTableRow(String property, String module, Integer id) {
		// id is a boxed Integer and may be null; the handler overload returns void and reports
		// through the callback instead.
		return null;
	}
	
	/**
	 * Vloží nový řádek do bean-table získáním defaultních hodnot a vytažením nového beana
	 * @param property
	 * @param module
	 * @param id
	 * @param handler
	 */
	public void addBeanTableRow(String property, String module, Integer id, Function handler) {}
	
	//--------------------------------------------------------------------------------------------
	// addEnumEntryRow
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Vloží nový řádek do enum-entry-table s defaultní hodnotou
	 * @param property
	 * @param value
	 */
	public void addEnumEntryRow(String property, Object value) {}
	
	/**
	 * Vloží nový řádek do enum-entry-table s defaultní hodnotou
	 * @param property
	 * @param value
	 */
	public void addEnumEntryRow(String property, Object value, Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// populateEntryTableRow
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Naplní daty vybraný řádek
	 * @param property
	 */
	public void populateEntryTableRow(String property) {}
	
	/**
	 * Naplní daty vybraný řádek
	 * @param property
	 */
	public void populateEntryTableRow(String property, Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// clearEntryTableForm
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Vymaže formulář vybraného řádku
	 * @param property
	 */
	public void clearEntryTableForm(String property) {}
	
	/**
	 * Vymaže formulář vybraného řádku
	 * @param property
	 */
	public void clearEntryTableForm(String property, Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// deleteEntryRow
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Odstraní vybraný řádek z entry-table
	 * @param property
	 * @param index
	 */
	public void deleteEntryRow(String property, Object index) {}
	
	/**
	 * Odstraní vybraný řádek z entry-table
	 * @param property
	 * @param index
	 */
	public void deleteEntryRow(String property, Object index, Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// setRender
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Nastavení rezimu kontextu
	 * @param render
	 */
	public void setRender(int render) {}
	
	/**
	 * Nastavení rezimu kontextu
	 * @param render
	 */
	public void setRender(int render, Object options) {}
	
	//--------------------------------------------------------------------------------------------
	// upload
	//--------------------------------------------------------------------------------------------
	
	/**
	 * Upload souboru k aktuálnímu beanu
	 * @param property
	 * @param file
	 */
	public void uploadFile(String property, Object file) {}
	
	/**
	 * Upload souboru k aktuálnímu beanu
	 * @param property
	 * @param file
	 */
	public void uploadFile(String property, Object file, Object options) {}
	
	/**
	 * Vrátí informaci o uploadu
	 * @param property
	 */
	public UploadInfo getUploadInfo(String property) {
		// Always null in Java, so callers must check for null before reading upload details.
		return null;
	}
	
	/**
	 * Vrátí informaci o uploadu
	 * @param property
	 * @param options
	 */
	public UploadInfo getUploadInfo(String property, Object options) {
		// Same result as the single-argument form; options are not used by the Java body.
		return null;
	}
	
	/**
	 * Zruší rozpracovaný upload
	 * @param property
	 */
	public void cancelUpload(String property) {}
	
	/**
	 * Zruší rozpracovaný upload
	 * @param property
	 * @param options
	 */
	public void cancelUpload(String property, Object options) {}
	
	//--------------------------------------------------------------------------------------------
	
}
