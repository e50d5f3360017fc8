/*
 * Enables and disables a component and reports whether it is currently enabled.
 */
package cz.drabevex.mvc.js.api;

public interface EnableOperation {
    
    void enable();
    
    void disable();
    
    boolean isEnabled();
    
}
