/*
 * Broadcasts a warning to every browser session and reports how many sessions got it.
 * broadcastMessage formats the message once and pushes it through Browser.withAllSessions, then
 * messageSubmitted waits on the shared activeSessions counter, shows the count and resets it.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.dwr.context.DwrSupport;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.messages.InfoMessage;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.WarningMessage;

import java.util.concurrent.atomic.AtomicInteger;

import org.directwebremoting.Browser;
import org.directwebremoting.annotations.RemoteMethod;
import org.directwebremoting.annotations.RemoteProxy;
import org.directwebremoting.annotations.ScriptScope;
import org.directwebremoting.spring.SpringCreator;

@RemoteProxy(scope = ScriptScope.SCRIPT, creator = SpringCreator.class)
public class AdminConsole extends DwrSupport {

	protected final AtomicInteger activeSessions = new AtomicInteger(0);

	private static final int MAX_WAIT_COUNT = 20;
	private static final long WAIT_MILLIS = 500; // up to 10 sec in total

	private void messageSubmitted() {
		int waitCount = MAX_WAIT_COUNT;
		// Polls up to 20 times at 500 ms; an interrupt ends the wait early, and the reported count
		// may then be 0.
		while (activeSessions.get() == 0 && waitCount-- > 0) {
			try {
				Thread.sleep(WAIT_MILLIS);
			} catch (InterruptedException e) {
				break;
			}
		}
		// show successful output
		messages.clear();
		messages.add(new InfoMessage("message.console.message.written", activeSessions.intValue()));
		showMessages();
		// clear count
		activeSessions.set(0);
	}

	@RemoteMethod
	public void broadcastMessage(String message) {
		Messages msgs = Messages.getInstance();
		msgs.add(new WarningMessage(message, true));
		msgs.formatMessages(messageSource, getLocale());
		Browser.withAllSessions(new Runnable() {
			@Override
			public void run() {
				// The first run sets the count from the target sessions; later runs keep it.
				if (activeSessions.get() == 0) {
					activeSessions.set(Browser.getTargetSessions().size());
				}
				PageUtil.showMessages(msgs);
			}
		});
		messageSubmitted();
	}

}
