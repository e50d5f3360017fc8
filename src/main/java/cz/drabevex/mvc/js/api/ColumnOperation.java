/*
 * The contract for a single grid column. It has per-cell and per-row hooks that receive dwr row
 * options, value extraction from a row entry, display and sort values, and the sort direction with
 * selection. It also has a null placeholder text, editor flags, and link creation.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;

public interface ColumnOperation extends WidgetOperation<GridPageOperation> {
    
    void columnHandler(Element cell, dwr.util.RowOptions options);
    
    void rowHandler(Element row, dwr.util.RowOptions options);
    
    Object retrieveValue(Object entry);
    
    String displayHandler(Object cellData);
    
    String getProperty();
    
    String getDirection();
    
    void setDirection(String direction);
    
    boolean isAutoEdit();
    
    boolean hasEditor();
    
    String getNullValue();
    
    void selectColumn();
    
    void unselectColumn();
    
    Object sortableValue(Object entry);
    
    String createLink(Object options);
    
    boolean hasLink();
    
}
