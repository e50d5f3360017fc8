/*
 * Waits without blocking the caller: waitForSignal starts a check every 0.2 seconds that stops
 * once signal() has set signalled or once the timeout, given in seconds, has passed.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.PeriodicalExecuter;

import java.util.Date;

public class Semaphore extends JSObject {

	public boolean signalled = false;

	public Integer timeout;

	public long later;

	private Function poll;

	private Function onStop;

	public Semaphore(int t) {
		this.timeout = t;
		this.signalled = false;
	}

	public void waitForSignal() {

		// A null or negative timeout returns at once and starts no polling.
		if (this.timeout == null || this.timeout.intValue() < 0) {
			return;
		}

		// Deadline in milliseconds; for example, a timeout of 5 puts it 5000 ms from now.
		later = new Date().getTime() + this.timeout.intValue() * 1000;
		new PeriodicalExecuter(this.poll.bind(this), 0.2d);

	}

	public void signal() {
		this.signalled = true;
	}

	private void poll(PeriodicalExecuter pe) {
		if (this.signalled) { // signal arrived - we are done
			pe.stop();
		}

		// check if timeout exceeded
		if (new Date().getTime() > later) {
			pe.stop();
		}

	}
	
	private void onStop() {
		
	}
}
