/*
 * A bean page that binds the page type parameter to itself and adds tracking of dirty state.
 */
package cz.drabevex.mvc.js.api;

public interface BeanPageOperation extends BaseBeanPageOperation<BeanPageOperation> {
    
    boolean isDirty();
    
    void disableDirty();
    
    void updateDirty(String property);
    
    void resetDirty();
    
}
