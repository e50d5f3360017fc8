/*
 * Mirrors JavaScript's own-property test for a name.
 */
package cz.drabevex.mvc.js.api;

public interface ObjectApi {
    
    boolean hasOwnProperty(String name);

}
