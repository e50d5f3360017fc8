/*
 * Declares the operations of a single-bean page context on top of PageContext: loading,
 * navigating, creating, saving, copying and deleting the target bean, reading and writing its
 * properties, editing entry-table, bean-table and enum-list properties, and driving uploads. Every
 * operation is an abstract void method ending in a Function callBack, so results come back through
 * that callback rather than a return value. Each method is paired with a public Function field of
 * the same name, null until assigned; Java keeps field and method names apart, so both compile.
 * Subclasses supply the method bodies.
 */
package cz.drabevex.mvc.js.context;

import cz.drabevex.mvc.js.ecma.Function;

/**
 * An interactive page context presenting one selected-bean from the current dataset at a time.
 * The target bean may be found by its id directly, using filter, change-bean or prev-/next-bean function.
 * The target bean properties may be accessed using get-property/set-property functions.
 */
public abstract class BeanContext extends PageContext {
    /**
     * <code>loadBean (id, callBack)</code><br/>
     * Load the target bean of in the current dataset, identified by id.
     * 
     * @param id
     *            id of the bean to be loaded
     */
    public abstract void loadBean (Object id, Function callBack);

    /**
     * <code>loadNextBean (callBack)</code><br/>
     * Select another bean from the current dataset as the target bean.
     */
    public abstract void loadNextBean (Function callBack);

    /**
     * <code>loadPrevBean (callBack)</code><br/>
     * Select another bean from the current dataset as the target bean.
     */
    public abstract void loadPrevBean (Function callBack);

    /**
     * <code>createBean (callBack)</code><br/>
     * Create new bean of this context's type.
     */
    public abstract void createBean (Function callBack);

    /**
     * <code>saveBean (filter, callBack)</code><br/>
     * Save the current bean to the database.
     */
    public abstract void saveBean (String filter, Function callBack);

    /**
     * <code>copyBean (callBack)</code><br/>
     * Copy the current bean and save it to the database with new ID.
     */
    public abstract void copyBean (Function callBack);

    /**
     * <code>deleteBean (callBack)</code><br/>
     * Delete the current bean from the database.
     */
    public abstract void deleteBean (Function callBack);

    /**
     * <code>getProperty (property, callBack)</code><br/>
     * Get target bean property.
     */
    public abstract void getProperty (String property, Function callBack);

    /**
     * <code>setProperty (property, value, callBack)</code><br/>
     * Set target bean property.
     */
    public abstract void setProperty (String property, Object value, Function callBack);

    /**
     * Set enum-list property value. <br/>
     * 
     * @param name
     *            Name of the property.
     * @param value
     *            Value to add to list.
     * @param callBack
     *            function object.
     */
    public abstract void setEnumListProperty (String name, Object value, Function callBack);

    /**
     * Fills and validates entry form first and if valid, save an entry to the entry-table of the target bean.
     * 
     * @param name
     *            name of the bean property, i.e. "path_to_property.entrytable"
     * @param callBack
     *            function object.
     */
    public abstract void addEntryRow (String name, Function callBack);

    /**
     * Fills and validates entry form first and if valid, save an entry to the entry-table of the target bean.
     * 
     * @param name
     *            Path of a the bean property to add to.
     * @param idx
     *            Index of the row to use. If 0 use new row, otherwise selected row.
     * @param callBack
     *            function object.
     */
    public abstract void addEntryTableRow (String name, int idx, Function callBack);

    /**
     * Add bean to the collection-table property.
     * 
     * @param name
     *            Path of a the bean property to add to.
     * @param id
     *            ID of the bean to add. If empty is specified, an empty bean will created.
     * @param idx
     *            Index of the row to populate. If null, create new row.
     * @param callBack
     *            function object.
     */
    public abstract void addBeanTableRow (String name, String id, Integer idx, Function callBack);

    /**
     * Fills and validates enum list property and if valid, save an enum to the target bean.
     * 
     * @param name
     *            Name of the property.
     * @param idx
     *            Index of the row to use. If 0 use new row, otherwise selected row.
     * @param callBack
     *            function object.
     */
    public abstract void addEnumEntryRow (String name, Object idx, Function callBack);

    /**
     * Populates entry form from enum list property by idx.
     * 
     * @param name
     *            Name of the property.
     * @param idx
     *            Index of the row to populate.
     * @param callBack
     *            function object.
     */
    public abstract void populateEntryTableRow (String name, int idx, Function callBack);

    /**
     * Clear entry table form.
     * 
     * @param name
     *            Name of property
     * @param callBack
     *            function object.
     */
    public abstract void clearEntryTableForm (String name, Function callBack);

    /**
     * <code>deleteEntryRow (name, idx, callBack)</code><br/>
     * Deletes one row in an entry-table property.
     * 
     * @param idx
     *            Index of the property to delete.
     * @param callBack
     *            function object.
     */
    public abstract void deleteEntryRow (String name, Object idx, Function callBack);

    /**
     * Set call view render.
     * 
     * @param render
     *            View render.
     * @param callBack
     *            function object.
     */
    public abstract void setRender (int render, Function callBack);

    /**
     * Initialize upload process by instantiating upload callback class.
     * 
     * @param id
     *            json id.
     * @param cmd
     *            Upload command.
     * @param callBack
     *            Function object.
     */
    public abstract void uploadFile (String id, Object cmd, Function callBack);

    /**
     * Get upload info of given transferId.
     * 
     * @param id
     *            DWR transfer ID.
     * @param callBack
     *            function object.
     */
    public abstract void getUploadInfo (String id, Function callBack);

    /**
     * Cancel upload progress.
     * 
     * @param id
     *            DWR transfer ID.
     * @param callBack
     *            function object.
     */
    public abstract void cancelUpload (String id, Function callBack);

    /**
     * Function counterpart of loadBean(Object, Function); the id is typed Object, so numeric and
     * string ids both fit.
     */
    public Function loadBean = null;
    /**
     * Counterpart of loadNextBean(Function); the callback is its only argument.
     */
    public Function loadNextBean = null;
    /**
     * Counterpart of loadPrevBean(Function), the mirror of loadNextBean.
     */
    public Function loadPrevBean = null;
    /**
     * Counterpart of createBean(Function).
     */
    public Function createBean = null;
    /**
     * Counterpart of saveBean(String, Function), the only persisting call here that also takes a
     * filter string; copyBean and deleteBean take just the callback.
     */
    public Function saveBean = null;
    /**
     * Counterpart of copyBean(Function), which like deleteBean acts on the current bean and takes
     * only the callback.
     */
    public Function copyBean = null;
    /**
     * Counterpart of deleteBean(Function).
     */
    public Function deleteBean = null;
    /**
     * Counterpart of getProperty(String, Function); the value arrives through the callback, not as
     * a return value.
     */
    public Function getProperty = null;
    /**
     * Counterpart of setProperty(String, Object, Function); the value is typed Object, so any
     * property type can be passed.
     */
    public Function setProperty = null;
    /**
     * Counterpart of setEnumListProperty(String, Object, Function), which adds one value to a list
     * property rather than replacing the whole property.
     */
    public Function setEnumListProperty = null;
    /**
     * Counterpart of addEntryRow(String, Function), which takes no row index, unlike
     * addEntryTableRow.
     */
    public Function addEntryRow = null;
    /**
     * Counterpart of addEntryTableRow(String, int, Function); idx is a primitive int, so 0 rather
     * than null selects a new row.
     */
    public Function addEntryTableRow = null;
    /**
     * Counterpart of addBeanTableRow(String, String, Integer, Function); here idx is a boxed
     * Integer, so null is the new-row case, and the bean id is a String.
     */
    public Function addBeanTableRow = null;
    /**
     * Counterpart of addEnumEntryRow(String, Object, Function); idx is typed Object, so callers
     * may pass a number or another value.
     */
    public Function addEnumEntryRow = null;
    /**
     * Counterpart of populateEntryTableRow(String, int, Function), which reads a row into the
     * entry form, the reverse direction of addEntryTableRow.
     */
    public Function populateEntryTableRow = null;
    /**
     * Counterpart of clearEntryTableForm(String, Function).
     */
    public Function clearEntryTableForm = null;
    /**
     * Counterpart of deleteEntryRow(String, Object, Function); as in addEnumEntryRow, idx is typed
     * Object.
     */
    public Function deleteEntryRow = null;
    /**
     * Counterpart of setRender(int, Function); the render value is a primitive int here, while
     * ActionResult.render is a nullable Integer.
     */
    public Function setRender = null;
    /**
     * Counterpart of uploadFile(String, Object, Function), which starts an upload; getUploadInfo
     * and cancelUpload then act on that upload by its transfer id.
     */
    public Function uploadFile = null;
    /**
     * Counterpart of getUploadInfo(String, Function).
     */
    public Function getUploadInfo = null;
    /**
     * Counterpart of cancelUpload(String, Function).
     */
    public Function cancelUpload = null;
}
