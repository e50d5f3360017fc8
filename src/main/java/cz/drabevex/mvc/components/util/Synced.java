/*
 * Serializes asynchronous actions per key: each Synced instance, shared by key through AutoHash,
 * runs one action at a time and queues the rest in arrival order. With a callback, an action
 * counts as running until it invokes the wrapped callback it receives; without one, it counts as
 * running until it returns. The key "$" is the global segment used by run and notRunning.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Function;

public class Synced {
    private static AutoHash<Synced> INSTANCES;
    private static Function create;

    private static Synced create() {
        return new Synced();
    }

    public static Synced with(String key) {
        if (INSTANCES == null) {
            INSTANCES = new AutoHash<Synced>(create);
        }
        return INSTANCES.get(key);
    }

    public static Function newCall(String key, Function action, Function cb) {
        final Synced sync = Synced.with(key);
        return sync.call.bind(sync, action, cb);
    }

    /**
     * Runs the action in the global synced segment, or directly when sync is false.
     */
    public static void run(Function action, Function cb, boolean sync) {
        if (sync) {
            Synced.with("$").call(action, cb);
        } else {
            action.call(null, cb);
        }
    }

    /**
     * Check if the global synced segment is not running.
     */
    public static boolean notRunning() {
        return !with("$").isRunning();
    }

    private boolean running = false;

    private Array<Function> queue = new Array<>();

    public Function call;

    public boolean isRunning() {
        return this.running;
    }

    public void call(Function action, Function cb) {
        // delay processing until callback is called
        if (Javascript.mvc.isValid(cb)) {
            // The action gets a wrapped cb as its first argument, and the segment stays busy until
            // that wrapper is called, so an action that never calls it keeps the key blocked.
            doRun(action.curry(callback.bind(this, cb)));
        } else {
            doRun(pending.bind(this, action));
        }
    }

    private void doRun(Function action) {
        if (!running) {
            running = true;
            action.call();
        } else {
            this.queue.push(action);
        }
    }

    private Function callback;

    private void callback(Function cb) {
        // Javascript.arguments holds cb from bind followed by the action's results, so slice(1)
        // forwards only the results to cb before the next task starts.
        cb.apply(null, Javascript.$A(Javascript.arguments).slice(1));
        this.nextTask();
    }

    private Function pending;

    private void pending(Function func) {
        func.call();
        this.nextTask();
    }

    private void nextTask() {
        // Tasks start in first-in, first-out order, and running stays true between them; only an
        // empty queue clears it.
        if (this.queue.length > 0) {
            this.queue.shift().call();
        } else {
            this.running = false;
            this.queue = new Array<>();
        }
    }
}
