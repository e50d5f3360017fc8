/*
 * A grid element for a column group that reports its row span and nesting level.
 */
package cz.drabevex.mvc.js.api;

public interface ColumnGroupOperation extends ElementOperation<GridPageOperation> {
    
    int getRowSpan();
    
    int getLevel();
    
}
