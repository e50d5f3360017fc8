/*
 * A widget that holds view elements and can focus a given one or the one after it, reporting
 * success as a boolean.
 */
package cz.drabevex.mvc.js.api;

public interface StructuralWidgetOperation<PG extends PageOperation> extends WidgetOperation<PG> {
    
    void addViewElement(ViewOperation viewElement);
    
    boolean focusElement(ViewOperation viewElement);
    
    boolean focusNext(ViewOperation viewElement);
    
}
