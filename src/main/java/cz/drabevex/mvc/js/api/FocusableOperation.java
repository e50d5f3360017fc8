/*
 * A focus request that returns a boolean outcome.
 */
package cz.drabevex.mvc.js.api;

public interface FocusableOperation {
    
    boolean focus();
    
}
