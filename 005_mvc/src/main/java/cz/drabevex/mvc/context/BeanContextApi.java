/*
 * Defines the remote contract of a bean detail context. It covers property access and binding,
 * editing the entry rows of collection properties, file uploads, and the load, create, save, copy
 * and delete lifecycle. The public action methods are the browser's entry points, and the
 * invoke*Method and add*SuccessMessage methods are the separate steps of those actions. In
 * BeanContext, saveBean and deleteBean go through invokeAction by action name and reset the dirty
 * flag only when it returns true.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.upload.UploadInfo;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Verejne rozhrani kontextu detailu beanu.
 *
 * @param <B> trida beanu
 */
public interface BeanContextApi<B extends SimpleBean> extends PageContextApi {

	/**
	 * 
	 * nastavi rezim zobrazeni pro strankove elementy.
	 *
	 * @param render
	 */
	void setRender(int render);
	
	/**
	 * vraci hodnotu daneho property
	 * 
	 * @param property
	 * @return
	 */
	Object getProperty(String property);
	
	/**
	 * nastavi hodnotu daneho property.
	 *
	 * @param property
	 * @param value
	 */
	void setProperty(String property, String value);
	
	/**
	 * Nastavi seznam hodnot pro dany vyctovy property.
	 *  
	 * @param property
	 * @param indexList
	 */
	void setEnumListProperty(String property, List indexList);

	/**
	 * naplni bean z formove entity
	 * 
	 * @param form
	 */
	void populate(final B form);
	
	/**
	 * prida novy radek do seznamu formove entity
	 * 
	 * @param property
	 * @return vraci novy radek
	 */
	Object addEntryRow(final String property);

	/**
	 * prida novy radek do entitni tabulky formove entity
	 * 
	 * @param property
	 * @param rowIndex index radku
	 * 
	 * @return vraci novy radek
	 */
	Object addEntryTableRow(final String property, int rowIndex);

	/**
	 * naplni entitni radek entitni tabulky form beanu
	 * 
	 * @param property jmeno entit seznamu
	 * @param rowIndex poradovy index v tabulce (seznamu)
	 */
	void populateEntryTableRow(String property, int rowIndex);

	/**
	 * vycisti formular pro pridavani polozek do entitni tabulky
	 * 
	 * @param property jmeno kolekce
	 */
	Object clearEntryTableForm(final String property);

	/**
	 * prida novy radek, ktery obsahuje enum property.
	 *
	 * @param property
	 * @param key
	 */
	void addEnumEntryRow(String property, String key);

	/**
	 * odstrani radek z kolekce daneho property
	 *
	 * @param property
	 * @param rowIndex index
	 */
	void deleteEntryRow(String property, final int rowIndex);

	/**
	 * nacte bean podle id
	 *
	 * @param idexOrProperty
	 */
	void loadBean(final Integer idexOrProperty);

	/**
	 * vytvori novy prazdny bean
	 */
	void createBean();

	/**
	 * ulozi bean
	 */
	void saveBean();


	void copyBean();

	void deleteBean();

	/**
	 * Runs the action named by method, with optional string parameters; BeanContext treats a true
	 * result as success and only then resets the dirty flag.
	 */
	boolean invokeAction(String method, String[] parameter);

	/**
	 * Method called from browser to upload a file.
	 * 
	 * @param property
	 * @param file
	 */
	void uploadFile(String property, final MultipartFile file);

	/**
	 * Uploads are addressed by property name, so cancelling and progress queries must use the same
	 * property that was passed to uploadFile.
	 */
	void cancelUpload(String property);

	UploadInfo getUploadInfo(String property);

	/**
	 * Nacita dalsi bean ze seznamu
	 */
	void loadNextBean();

	/**
	 *
	 * Nacita predchozi bean ze seznamu
	 */
	void loadPrevBean();
	
	/**
	 * BeanContext calls this after a successful save or delete and after stepping to the next or
	 * previous row.
	 */
	void resetDirty();
	
	void updateDirty();
	
	/**
	 * invoke validator
	 */
	Messages invokeValidator();
	
	/**
	 * These hooks perform the actual work of each action; in BeanContext the save and delete hooks
	 * call the BeanService, and the save hook also warns other open forms when in edit mode.
	 */
	void invokeCreateMethod();
	
	void invokeLoadMethod();
	
	/**
	 * vola ukladaci metodu
	 */
	void invokeSaveMethod();
	
	void addSaveSuccessMessage();
	
	void invokeDeleteMethod();
	
	void addDeleteSuccessMessage();
	
	void invokeCopyMethod();

	/**
	 * @return
	 */
	B getBean();
	
}
