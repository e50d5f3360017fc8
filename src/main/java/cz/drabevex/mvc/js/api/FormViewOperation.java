/*
 * A structural view that adds bean property access and its own flush.
 */
package cz.drabevex.mvc.js.api;

public interface FormViewOperation<T, PG extends PageOperation> extends StructuralViewOperation<T, PG>,
    BeanOperation {
    
    void flush();
    
}
