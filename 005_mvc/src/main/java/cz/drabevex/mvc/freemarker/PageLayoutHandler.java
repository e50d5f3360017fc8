package cz.drabevex.mvc.freemarker;

/**
 * Page layout with no behaviour beyond DefaultLayoutHandler.
 */
public class PageLayoutHandler extends DefaultLayoutHandler {
}
