/*
 * A view that is also a structural widget holding nested views.
 */
package cz.drabevex.mvc.js.api;

public interface StructuralViewOperation<T, PG extends PageOperation> extends StructuralWidgetOperation<PG>,
    ViewOperation<T> {}
