/*
 * Guards an action against re-entry: run calls the action only when the instance is not already
 * inside a call, and otherwise returns null. with gives each wrapper its own lock, while withKey
 * shares one lock per key through AutoHash, so wrappers with the same key block each other.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.ecma.Function;

public class SerialCall {
    private static AutoHash<SerialCall> INSTANCES;
    private static Function create;

    private static SerialCall create() {
        return new SerialCall();
    }

    private static SerialCall forKey(String key) {
        if (INSTANCES == null) {
            INSTANCES = new AutoHash<SerialCall>(create);
        }
        return INSTANCES.get(key);
    }

    private boolean locked = false;

    public <T> T run(Function<T> action) {
        T res = null;
        if (!locked) {
            locked = true;
            try {
                res = action.call();
            } finally {
                locked = false;
            }
        }
        return res;
    }

    public static Function with(Function action) {
        SerialCall s = create();
        return s.run.bind(s, action);
    }

    public static Function withKey(String key, Function action) {
        SerialCall s = forKey(key);
        return s.run.bind(s, action);
    }

    public Function run;
}
