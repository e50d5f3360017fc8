package cz.drabevex.mvc.dwr.util;

import org.directwebremoting.ScriptSessions;

/**
 * Tasks that change the pages of the targeted script sessions.
 */
public final class MVCPageUtil {

	private MVCPageUtil() {
	}

	/**
	 * Adds a script to the targeted script sessions; run it through Browser.with* or
	 * DwrUtil.withCurrentSession.
	 */
	public static class AddScriptTask implements Runnable {

		private final String script;

		public AddScriptTask(String script) {
			this.script = script;
		}

		@Override
		public void run() {
			ScriptSessions.addScript(script);
		}
	}
}
