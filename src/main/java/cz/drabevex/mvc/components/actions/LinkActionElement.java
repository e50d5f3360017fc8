package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.Options;

/**
 * Navigates to the "link" option, which defaults to "#", relative to the form or grid page path.
 */
public class LinkActionElement extends ActionElement {

	@Override
	public void execute() {
		String url = Options.getStrOption(_options, "link", "#");
		// Adds a leading slash, so "orders.list" becomes "/orders.list".
		if (url.indexOf("/") != 0) {
			url = "/" + url;
		}
		if (formPage != null) {
			window.location = formPage.path + url;
		} else if (gridPage != null) {
			window.location = gridPage.path + url;
		}
	}
	
	@Override
	public String tagName() {
		return "link-action";
	}

}
