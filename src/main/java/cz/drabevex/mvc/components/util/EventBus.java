/*
 * Named event channels: each bus maps event names to jQuery Callbacks lists made with the "unique"
 * flag, so a handler is added at most once per event. forKey returns one shared bus per key,
 * creating the registry and the buses on first use.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.jQuery;

public class EventBus extends AutoHash<jQuery.Callbacks> {
    private static AutoHash<EventBus> INSTANCES;
    private static Function<EventBus> create;
    public Function fire;

    private EventBus() {
        super(jQuery.Callbacks.curry("unique"));
    }

    public static EventBus create() {
        return new EventBus();
    }

    public static EventBus forKey(String key) {
        if (INSTANCES == null) {
            INSTANCES = new AutoHash<EventBus>(create);
        }
        return INSTANCES.get(key);
    }

    public final Function observe(String eventName, Function handler) {
        get(eventName).add(handler);
        return handler;
    }

    public final void remove(String eventName, Function handler) {
        if (Javascript.mvc.isValid(handler)) {
            // has is checked first, so removing from an event with no list does not create one; an
            // invalid handler removes every handler of the event instead.
            if (has(eventName)) {
                get(eventName).remove(handler);
            }
        } else removeAll(eventName);
    }

    public final void removeAll(String eventName) {
        if (has(eventName)) {
            get(eventName).empty();
        }
    }

    public final void fire(String eventName, Object[] data) {
        // Firing an event that nobody observes does nothing. The data array is spread as the
        // handlers' arguments, and the event is logged after the handlers run when EVENTS
        // debugging is on.
        if (has(eventName)) {
            jQuery.Callbacks cbs = get(eventName);
            cbs.fire.apply(cbs, data);
            if (Javascript.mvc.isDebugEnabled("EVENTS")) {
                Javascript.mvc.debug("EVENTS", eventName + ": " + JSObject.inspect(data));
            }
        }
    }
}
