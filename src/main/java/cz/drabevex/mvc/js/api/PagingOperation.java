/*
 * A filter that steps one page forward or back, each step reporting a boolean.
 */
package cz.drabevex.mvc.js.api;

public interface PagingOperation extends FilterOperation {
    
    boolean nextPage();
    
    boolean prevPage();
    
}
