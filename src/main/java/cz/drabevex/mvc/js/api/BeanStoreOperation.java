/*
 * Store commands for a single bean: create it, load it by id or from its neighbours, save it with
 * a mode string, copy it and delete it. They also cover row edits on entry-table properties (add,
 * populate, clear, delete), the render mode, and per-property file upload with its info and
 * cancellation. Every method returns void, so no result comes back from these calls.
 */
package cz.drabevex.mvc.js.api;

public interface BeanStoreOperation {
    
    void createBean();
    
    void loadPrevBean();
    
    void loadNextBean();
    
    void loadBean(String id);
    
    void saveBean(String mode);
    
    void copyBean();
    
    void deleteBean();
    
    void setEnumListProperty(String property, Object events);
    
    void addEntryRow(String property);
    
    void addEntryTableRow(String property, int cellNum);
    
    void addBeanTableRow(String property, String controller, Integer row);
    
    void addEnumEntryRow(String property, Object row);
    
    void populateEntryTableRow(String property, int cellNum);
    
    void clearEntryTableForm(String property);
    
    void deleteEntryRow(String property, Object entry);

    void setRender(int renderMode);
    
    void uploadFile(String property, Object callback);
    
    void getUploadInfo(String property);
    
    void cancelUpload(String property);
    
}
