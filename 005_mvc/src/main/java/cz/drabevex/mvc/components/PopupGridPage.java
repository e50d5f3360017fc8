/*
 * Runs a grid page inside a popup as a row picker. The page actions and links are disabled and the
 * list loads on init. Entering a row returns it through window.returnValue in a modal window, or
 * the opener's returnValue otherwise, and closes the window.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

public class PopupGridPage extends GridPage
{
    private Function setReturnValue;
    private Function closeWindow;
    
    public PopupGridPage(){
        disableActions=true;
    }
    
    /**
     * Unlike PopupFormPage this does not call super.onInit; it sets up the keys and unload handler
     * itself, then disables links and loads the list.
     */
    public void onInit(){
        // 27 = Escape key
        Javascript.mvc.kph.onKey(27,closeWindow.bind(this), false);
        if (!hasModalWindow()){
            Event.observe(window,"unload",setReturnValue.bind(this));
        }
        view.setDisableLinks();
        view.loadList();
    }

    /**
     * The chosen row object itself is what the caller receives.
     */
    public void onEnterRow(Integer rowNum, Object row){
        if (hasModalWindow()){
            window.returnValue=row;
        }else{
            self.opener.returnValue=row;
        }
        window.close();
    }
    
    /**
     * Only schedules a window focus after 150 ms; no value is set here.
     */
    private void setReturnValue() {
        Javascript.delayedWindowFocus(150);
    }

    private void closeWindow() {
        window.close();
    }
}
