/*
 * A row addressed by number that can be rendered as HTML or reached as an element.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Element;

public interface TableRowOperation {
    
    int getRowNum();
    
    String toHTML();
    
    Element getElement();
    
}
