/*
 * A grid action that accepts a row value and a set of enum labels.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.context.EnumLabelBean;

public interface FilterOperation extends ActionOperation<GridPageOperation> {
    
    void setValue(Object rowValue);
    
    void setLabels(EnumLabelBean[] labels);
    
}
