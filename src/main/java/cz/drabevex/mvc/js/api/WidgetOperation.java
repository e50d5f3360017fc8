/*
 * A page element that updates, focuses and renders; the shared base of the action, column, form
 * field and tab contracts.
 */
package cz.drabevex.mvc.js.api;

public interface WidgetOperation<PG extends PageOperation> extends ElementOperation<PG>, UpdatableOperation,
    FocusableOperation, RenderOperation {}
