/*
 * An Element subtype that pairs Function fields with methods of the same names, which Java keeps
 * in separate namespaces. Both methods return false without acting.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;

public class ActionButton extends Element {
    
    public Function executeAction;
    
    public Function focusAction;
    
    public boolean executeAction(Event evt) {
        return false;
    }
    
    public boolean focusAction() {
        return false;
    }
    
}
