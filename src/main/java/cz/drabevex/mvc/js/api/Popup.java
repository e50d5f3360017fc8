/*
 * A popup that shows, hides and toggles, can show at a named placement, and handles an action.
 */
package cz.drabevex.mvc.js.api;

public interface Popup {
    
    void show();
    
    void hide();
    
    void toggle();
    
    void showCustom(String placement);
    
    void onAction(Object b);
    
    void resetReturnValue();
    
}
