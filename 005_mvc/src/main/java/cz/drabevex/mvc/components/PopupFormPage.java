/*
 * Runs a form page inside a popup. On submit it hands the current bean back through
 * window.returnValue in a modal window, or the opener's returnValue otherwise, then closes. Escape
 * also closes the window.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

public class PopupFormPage extends FormPage
{
    private Function setReturnValue;
    private Function closeWindow;

    /**
     * Escape closes the popup; a non-modal window also gets an unload handler.
     */
    public void onInit(){
        super.onInit();
        // 27 = Escape key
        Javascript.mvc.kph.onKey(27,closeWindow.bind(this), false);
        if (!hasModalWindow()){
            Event.observe(window,"unload",setReturnValue.bind(this));
        }
    }
            
    /**
     * resetDirty runs before close so the unload confirmation installed by updateDirty is not
     * shown.
     */
    public void onSubmit(){
        if (hasModalWindow()){
            window.returnValue=view.bean;
        }else{
            self.opener.returnValue=view.bean;
        }
        view.resetDirty();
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
