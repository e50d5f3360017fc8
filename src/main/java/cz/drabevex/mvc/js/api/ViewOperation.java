/*
 * A focusable, tab-ordered, renderable event source that holds data of type T.
 */
package cz.drabevex.mvc.js.api;

public interface ViewOperation<T> extends FocusableOperation, TabIndexOperation, RenderOperation, EventSourceOperation {
    
    void setData(T options);
    
    void updateData();
    
    void resetChanged();
    
    boolean hasData();
    
}
