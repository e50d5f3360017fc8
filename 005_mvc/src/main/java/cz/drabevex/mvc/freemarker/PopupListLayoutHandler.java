package cz.drabevex.mvc.freemarker;

/**
 * Popup list layout reusing ListLayoutHandler unchanged.
 */
public class PopupListLayoutHandler extends ListLayoutHandler {
    
}
