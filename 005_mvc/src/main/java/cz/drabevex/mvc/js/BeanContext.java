/*
 * Declares the bean operations that a JavaScript bean view can call. These cover reading and
 * writing properties, loading, creating, saving, copying and deleting beans, editing entry table
 * rows, and handling file uploads. Each operation comes as a pair of overloads, and the second one
 * adds a trailing options argument. In Java every body is empty: members that return a value give
 * null, and the rest do nothing.
 */
package cz.drabevex.mvc.js;

import cz.drabevex.mvc.upload.UploadInfo;

/**
 * Kontextové volání funkcí z kontextu JavaScriptového bean view.
 */
public class BeanContext extends PageContext {
	
	/**
	 * In Java this returns null for any property name, with or without options.
	 */
	public Object getProperty(String property){return null;}
	public Object getProperty(String property,Object options){return null;}
	
	public void setProperty(String property,Object value){}
	public void setProperty(String property,Object value,Object options){}
	
	public void populate(Object bean){}
	public void populate(Object bean,Object options){}
	
	public void setEnumListProperty(String property,Object value){}
	public void setEnumListProperty(String property,Object value,Object options){}
	
	public void loadBean(Integer id){}
	public void loadBean(Integer id,Object options){}
	
	public void loadNextBean(){}
	public void loadNextBean(Object options){}
	
	public void loadPrevBean(){}
	public void loadPrevBean(Object options){}
	
	public void createBean(){}
	public void createBean(Object options){}
	
	
	public void saveBean(){}
	public void saveBean(Object options){}
	
	public void copyBean(){}
	public void copyBean(Object options){}
	
	public void deleteBean(){}
	public void deleteBean(Object options){}
	
	/**
	 * Only this overload is declared to return a value. The options form returns void, so a caller
	 * that needs the new row must call it without options.
	 */
	public Object addEntryRow(String property){return null;}
	public void addEntryRow(String property,Object options){}
	
	
	/**
	 * This follows the same split as addEntryRow: the form with only an index returns Object, and
	 * the options form returns nothing.
	 */
	public Object addEntryTableRow(String property,int index){return null;}
	public void addEntryTableRow(String property,int index,Object options){}
	
	public void populateEntryTableRow(String property){}
	public void populateEntryTableRow(String property,Object options){}
	
	public void clearEntryTableForm(String property){}
	public void clearEntryTableForm(String property,Object options){}
	
	public void addEnumEntryRow(String property, Object keys){}
	public void addEnumEntryRow(String property, Object keys, Object options){}
	
	public void deleteEntryRow(String property, Object rows){}
	public void deleteEntryRow(String property, Object rows, Object options){}
	
	/**
	 * Unlike the other members, this takes an int, even though its parameter is named property.
	 */
	public void setRender(int property){}
	public void setRender(int property,Object options){}
	
	
	public void uploadFile(String property,Object files){}
	public void uploadFile(String property,Object files,Object options){}
	
	public UploadInfo getUploadInfo(String id){return null;}
	public UploadInfo getUploadInfo(String id, Object options){return null;}
	
	public void cancelUpload(String property){}
	public void cancelUpload(String property, Object options){}
}
