/*
 * The root page contract, where PG is the concrete page type and V its view. It joins element,
 * lifecycle, suspension and visibility handling with calls keyed by module, context path, action
 * address or property name. Enum labels arrive asynchronously through callbacks, while
 * autocomplete returns its suggestions directly.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Function;

public interface PageOperation<PG extends PageOperation, V extends ViewOperation> extends ElementOperation<PG>,
    LifecycleOperation, SuspendableOperation, VisibilityOperation {
    
    V getView();
    
    void setView(V view);
    
    String getContextPath();
    
    String getModule();
    
    void invokeAction(String address, Object[] params);
    
    void getEnumLabels(String property, Function callback);
    
    void getFilteredEnumLabels(String property, String path, Function callback);
    
    String[] autocomplete(String property, Object options);
    
}
