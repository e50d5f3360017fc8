package cz.drabevex.mvc.dwr.util;

import cz.drabevex.mvc.messages.Messages;

import org.directwebremoting.ScriptSessions;

/**
 * Calls on the pages of the targeted script sessions (the page of the current DWR call, unless a
 * Browser.with* block targets others).
 */
public final class PageUtil {

	private PageUtil() {
	}

	/**
	 * Shows the messages on the page (the page's Messages.showMessages).
	 */
	public static void showMessages(Messages messages) {
		ScriptSessions.addFunctionCall("Messages.showMessages", messages.getList());
	}
}
