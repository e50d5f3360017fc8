/*
 * Activates and suspends a component and reports whether it is currently active.
 */
package cz.drabevex.mvc.js.api;

public interface SuspendableOperation {
    
    void activate();
    
    void suspend();
    
    boolean isActive();
    
}
