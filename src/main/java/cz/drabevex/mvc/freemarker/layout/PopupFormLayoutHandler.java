/*
 * Inherits FormLayoutHandler unchanged and is annotated with the *.popupForm pattern.
 */
package cz.drabevex.mvc.freemarker.layout;

import cz.drabevex.mvc.freemarker.HandlerMappings;

@HandlerMappings("*.popupForm")
public class PopupFormLayoutHandler extends FormLayoutHandler {

}
