package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.js.Element;

/**
 * Goes to a form for a new entry, hidden when the grid page disables its actions. The target is
 * the link text of the preceding "span.new-entry-url" if one exists, otherwise the module's
 * ".form" page.
 */
public class NewEntryAction extends ActionElement {

	{
		actionName = "new-entry";
	}

	@Override
	protected void onInit() {
		if (gridPage != null && gridPage.disableActions) {
			put(_options, "disabled", true);
		}
	}
	
	@Override
	public void execute() {
		String params = Options.getStrOption(_options, "params", "");
		Element entryUrl = previous("span.new-entry-url");
		if (entryUrl != null) {
			String linkUri = entryUrl.innerHTML;
			if (formPage != null) {
				// drop the form's own id parameter from the link, keep the following ones
				String paramName = formPage.formModule + "Id";
				int paramIndex = linkUri.indexOf(paramName);
				// The name must appear after the start of the link. With formModule "order" and
				// link "x.form?orderId=5&a=1", the substring skips "orderId" and one more
				// character, leaving "5&a=1". The link is cut to "x.form?" and "&a=1" is added
				// back.
				if (paramIndex > 0) {
					int paramLen = length(paramName);
					String suffix = linkUri.substring(paramIndex + paramLen + 1);
					linkUri = linkUri.substring(0, paramIndex);
					if (suffix.indexOf("&") > 0) {
						linkUri += suffix.substring(suffix.indexOf("&"));
					}
				}
			}
			// The "params" option is joined with "&" if the link already has a query, or with a
			// leading "?" if it has none. Either way a leading "?" in the option is not doubled.
			if (linkUri.indexOf("?") > 0) {
				params = "&" + ((length(params) > 0 && params.charAt(0) == '?') ? params.substring(1) : params);
			} else {
				params = (length(params) > 0 && params.charAt(0) == '?') ? params : "?" + params;
			}
			
			window.location = linkUri + params;
		} else if (gridPage != null) {
			window.location = gridPage.path + "/" + gridPage.gridModule + ".form" + params;
		} else if (formPage != null) {
			window.location = formPage.path + "/" + formPage.formModule + ".form" + params;
		}
	}
	
}
