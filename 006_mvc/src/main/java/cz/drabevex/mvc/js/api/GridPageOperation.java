/*
 * A grid page that closes the recursive page type by naming itself.
 */
package cz.drabevex.mvc.js.api;

public interface GridPageOperation extends BaseGridPageOperation<GridPageOperation> {}
