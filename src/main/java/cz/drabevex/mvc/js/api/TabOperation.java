/*
 * A tab widget that exposes its header element.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Element;

public interface TabOperation<PG extends PageOperation> extends WidgetOperation<PG> {
    
    Element getHeader();
    
}
