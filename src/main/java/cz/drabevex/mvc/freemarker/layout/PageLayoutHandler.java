/*
 * Inherits DefaultLayoutHandler unchanged and is annotated with the *.page pattern.
 */
package cz.drabevex.mvc.freemarker.layout;

import cz.drabevex.mvc.freemarker.HandlerMappings;

@HandlerMappings("*.page")
public class PageLayoutHandler extends DefaultLayoutHandler {
}
