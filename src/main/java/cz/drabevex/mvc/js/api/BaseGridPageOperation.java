/*
 * A page contract whose view is a GridViewOperation, adding the grid store commands.
 */
package cz.drabevex.mvc.js.api;

public interface BaseGridPageOperation<PG extends PageOperation> extends PageOperation<PG, GridViewOperation>,
    GridStoreOperation {}
