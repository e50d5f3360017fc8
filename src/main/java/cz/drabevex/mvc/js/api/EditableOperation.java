/*
 * Switches between edit and view modes and reports read-only or read-write state.
 */
package cz.drabevex.mvc.js.api;

public interface EditableOperation {
    
    void edit();
    
    void view();
    
    boolean isReadOnly();
    
    boolean isReadWrite();
    
}
