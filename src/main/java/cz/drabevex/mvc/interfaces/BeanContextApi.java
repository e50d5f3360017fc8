package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.upload.UploadInfo;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Rozhraní pro manipulaci s jedním objektem. 
 *
 * @param <B>
 *            - Bean definující doménu
 */
public interface BeanContextApi<B> extends PageContextApi {

	/**
	 * Nastavení způsobu vykreslení
	 * 
	 * @param r
	 */
	void setRender(int r);

	/**
	 * Získání property
	 * 
	 * @param name
	 * @return Object
	 */
	Object getProperty(String name);

	/**
	 * Nastavení property
	 * 
	 * @param name
	 * @param value
	 */
	void setProperty(String name, String value);

	/**
	 * Set Enum list property
	 * 
	 * @param name
	 * @param values
	 */
	@SuppressWarnings("rawtypes")
	void setEnumListProperty(String name, List values);

	/**
	 * Populate
	 * 
	 * @param b
	 */
	@Deprecated
	void populate(B b);

	/**
	 * Přidání řádku Entry
	 * 
	 * @param name
	 * @return Object
	 */
	Object addEntryRow(String name);

	/**
	 * Přidání řádku Entry Table
	 * 
	 * @param name
	 * @param row
	 * @return Object
	 */
	Object addEntryTableRow(String name, int row);

	/**
	 * Populate Entry Table rows
	 * 
	 * @param name
	 * @param row
	 * @return Object
	 */
	Object populateEntryTableRow(String name, int row);

	/**
	 * Clear Entry Table Form
	 * 
	 * @param name
	 * @return Object
	 */
	Object clearEntryTableForm(String name);

	/**
	 * Přidání řádku EntryEnum
	 * 
	 * @param name
	 * @param value
	 */
	void addEnumEntryRow(String name, String value);

	/**
	 * Přidání řádku EntryBeanTable
	 * 
	 * @param name
	 * @param id
	 * @param valueMapping
	 */
	void addBeanTableRow(String name, String id, String valueMapping);

	/**
	 * Smazání řádku z EntryTable
	 * 
	 * @param name
	 * @param row
	 */
	void deleteEntryRow(String name, int row);

	/**
	 * Načtení bean
	 * 
	 * @param propertyId
	 */
	void loadBean(String propertyId);

	/**
	 * Vytvoření nového bean
	 */
	void createBean();

	/**
	 * Uložení bean
	 */
	void saveBean();

	/**
	 * Kopie bean
	 */
	void copyBean();

	/**
	 * Smazání bean
	 */
	void deleteBean();

	/**
	 * Invoke action on this bean
	 * 
	 * @param propertyId
	 * @param arguments
	 * @return boolean
	 */
	boolean invokeAction(String propertyId, String[] arguments);

	/**
	 * Nahrání souboru
	 * 
	 * @param propertyId
	 * @param multi
	 */
	void uploadFile(String propertyId, MultipartFile multi);

	/**
	 * Zrušení nahrání souboru
	 * 
	 * @param propertyId
	 */
	void cancelUpload(String propertyId);

	/**
	 * Vrací informace o nahraném souboru
	 * 
	 * @param property
	 * @return UploadInfo
	 */
	UploadInfo getUploadInfo(final String property);

	/**
	 * Načti příští bean
	 */
	void loadNextBean();

	/**
	 * Načti předchozí bean
	 */
	void loadPrevBean();

	/**
	 * Reset Dirty
	 */
	void resetDirty();

	/**
	 * Update Dirty
	 */
	void updateDirty();

	/**
	 * Invoke validator
	 * 
	 * @return Messages
	 */
	Messages invokeValidator();

	/**
	 * Invoke create
	 */
	void invokeCreateMethod();

	/**
	 * Invoke load
	 */
	void invokeLoadMethod();

	/**
	 * Invoke save
	 */
	void invokeSaveMethod();

	/**
	 * Add save success message
	 */
	void addSaveSuccessMessage();

	/**
	 * Invoke delete
	 */
	void invokeDeleteMethod();

	/**
	 * Add delete success message
	 */
	void addDeleteSuccessMessage();

	/**
	 * Invoke copy
	 */
	void invokeCopyMethod();

	/**
	 * Vrátí bean
	 * 
	 * @return bean
	 */
	B getBean();

}
