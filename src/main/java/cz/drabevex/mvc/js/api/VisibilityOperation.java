/*
 * Shows and hides a component and reports whether it is visible.
 */
package cz.drabevex.mvc.js.api;

public interface VisibilityOperation {

    void show();
    
    void hide();
    
    boolean isVisible();
    
}
