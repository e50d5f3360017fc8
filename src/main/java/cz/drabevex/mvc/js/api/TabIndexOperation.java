/*
 * initTabIndex takes a starting tab index and returns an int, and getTabIndex reads the current
 * one.
 */
package cz.drabevex.mvc.js.api;

public interface TabIndexOperation {

    int initTabIndex(int tabIndex);
    
    int getTabIndex();
    
}
