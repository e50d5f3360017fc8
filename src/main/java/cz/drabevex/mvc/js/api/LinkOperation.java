/*
 * Anything that renders itself as an HTML string.
 */
package cz.drabevex.mvc.js.api;

public interface LinkOperation {
    
    String toHTML();
    
}
