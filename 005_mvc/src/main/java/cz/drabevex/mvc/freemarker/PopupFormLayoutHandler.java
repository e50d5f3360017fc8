package cz.drabevex.mvc.freemarker;

/**
 * Popup form layout reusing FormLayoutHandler unchanged.
 */
public class PopupFormLayoutHandler extends FormLayoutHandler {

}
