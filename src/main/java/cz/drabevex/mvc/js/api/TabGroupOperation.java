/*
 * A widget grouping tabs that can show the first one.
 */
package cz.drabevex.mvc.js.api;

public interface TabGroupOperation<PG extends PageOperation> extends WidgetOperation<PG> {

    void showFirst();
    
}
