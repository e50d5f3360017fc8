/*
 * Lists the operations a form view offers to scripts. These include showing or editing a bean,
 * switching edit mode, counting pending requests, editing entry and enum rows, reading enum
 * labels, autocomplete, uploads, invoking actions and focus. It extends the page-level operations.
 * Several reads return void and pass their result to a Function callback instead.
 */
package cz.drabevex.mvc.js;

import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.form.ViewElement;

public interface FormViewOperation extends PageViewOperation{
	
	public void showBean(Object bean);
	public void viewData();
	public void editBean(Object bean);
	public void editData();
	public void clear();
	
	public  void setEditMode();
	public  void clearEditMode();
	public  boolean isReady();
	
	public void incRequestCount();
	public void decRequestCount();
	
	public void addViewElement(ViewElement element);
	
	public void setProperty(String property,Object file,Function callback);
	/**
	 * This returns void, so the property value reaches the caller only through callback.
	 */
	public void getProperty(String property,Function callback);
	
	public void populateEntryTableRow(String property, int rowNum); 
	public void addEntryTableRow(String property,int rowNum,Function callback);
	public void deleteEntryRow(String property,int rowNum); 
	public void clearEntryTableForm(String id, Function callback);

	
	public void addEnumEntryRow(String property,Object disabled);
	public void getEnumLabels(String property ,Function callback);
	public void getFilteredEnumLabels(String property ,String filterText ,Function callback);
	
	public void autocomplete(String filterId ,Function callback);
	
	public void cancelUpload(String id);
	public void getUploadInfo(String id ,Function callback);
	public void uploadFile(String id,Object file);
	
	public void addEntryRow(String property, Function callback);
	
	public void invokeAction(String action, Object[] parameters, Function callback);
	
	public String[] resolveFormElements(String elem);
	
	public void initAction(ActionElement action, Object elm, Object wrapper);
	
	/**
	 * The setter accepts any Object but the getter returns String, so a value read back need not
	 * have the type that was set.
	 */
	public void setBeanPropertyValue(String propertyName, Object value);
	public String getBeanPropertyValue(String propertyName);
	
	public void focusView();
	public void focusElement(ViewElement elem);
	

}
