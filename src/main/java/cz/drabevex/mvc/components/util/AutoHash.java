/*
 * A Hash that fills itself on demand: get on a missing string key runs the builder, stores the
 * result and returns it. has only checks and never builds. Non-string keys are never stored, and
 * get returns null for them.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.Hash;
import cz.drabevex.mvc.js.lib.Underscore;

public class AutoHash<T> {
    protected final Hash<T> map = new Hash<T>();
    private final Function<T> builder;

    public AutoHash(Function<T> builder) {
        this.builder = builder;
    }

    public final boolean has(String key) {
        if (Underscore.U_.isString(key)) {
            return map.get(key) != null;
        }
        return false;
    }

    public final T get(String key) {
        T value = null;
        if (Underscore.U_.isString(key)) {
            value = map.get(key);
            // If the builder returns null, null is stored and the builder runs again on the next
            // get of that key.
            if (value == null) {
                value = builder.call();
                map.set(key, value);
            }
        }
        return value;
    }

    public final AutoHash<T> each(Function iterator) {
        map.each(iterator);
        return this;
    }

    public final Array<String> keys() {
        return map.keys();
    }
}
