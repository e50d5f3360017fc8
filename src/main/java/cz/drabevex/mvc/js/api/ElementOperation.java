/*
 * A component backed by a DOM element, which getElement exposes.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Element;

public interface ElementOperation<PG extends PageOperation> extends ComponentOperation<PG> {
    
    Element getElement();
    
}
