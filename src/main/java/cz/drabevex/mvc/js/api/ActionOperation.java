/*
 * A widget contract with execute and a boolean executeAction, plus tab index handling.
 */
package cz.drabevex.mvc.js.api;

public interface ActionOperation<PG extends PageOperation> extends WidgetOperation<PG>, TabIndexOperation {
    
    void execute();
    
    boolean executeAction();
    
}
