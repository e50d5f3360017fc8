/*
 * A grid page that closes the recursive page type by naming itself; its filter toggle suspends
 * the filter or uses it again.
 */
package cz.drabevex.mvc.js.api;

public interface GridPageOperation extends BaseGridPageOperation<GridPageOperation> {

    void suspendFilter(boolean suspend);
}
