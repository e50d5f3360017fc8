/*
 * Debounces an action: each call cancels any pending timer and reschedules, so a burst of calls
 * runs the action once, timeout after the last call. A timer of 0 means nothing is pending.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.ecma.Function;

public class Delayed {
    private long timer = 0;
    private final Function action;
    private Function doRun;
    private Function call;

    public Delayed(Function action) {
        this.action = action;
    }

    public static Function call(Function action, long timeout) {
        Delayed dl = new Delayed(action);
        // Binding this instance and the timeout means every invocation of the returned function
        // restarts the same timer.
        return dl.call.bind(dl, timeout);
    }

    public static void run(Function action, long timeout) {
        new Delayed(action).call(timeout);
    }

    private void doRun() {
        if (timer != 0) Javascript.clearTimeout(timer);
        timer = 0;
        action.call();
    }

    public void call(long timeout) {
        if (timer != 0) Javascript.clearTimeout(timer);
        timer = Javascript.setTimeout(doRun.bind(this), timeout);
    }
}
