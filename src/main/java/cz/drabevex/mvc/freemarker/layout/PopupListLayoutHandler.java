/*
 * Inherits ListLayoutHandler unchanged and is annotated with the *.popupList pattern.
 */
package cz.drabevex.mvc.freemarker.layout;

import cz.drabevex.mvc.freemarker.HandlerMappings;

@HandlerMappings("*.popupList")
public class PopupListLayoutHandler extends ListLayoutHandler {
    
}
