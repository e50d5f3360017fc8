/*
 * Decides whether a condition holds for a data object from two predicate lists, on and off, each
 * created on its first add. Any matching off predicate vetoes.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.Underscore;

public class Cond {
    private Array<Function> on;
    private Array<Function> off;
    private static Function<Boolean> check;

    public boolean hasCond() {
        return !(Underscore.U_.isEmpty(on) && Underscore.U_.isEmpty(off));
    }

    public boolean evaluate(Object data) {
        if (!Underscore.U_.isEmpty(off)) {
            if (off.any(check.curry(data))) return false;
            // With off predicates but no on predicates, passing every veto is enough, so the
            // result is true.
            if (Underscore.U_.isEmpty(on)) return true;
        }
        // With no predicates at all the result is false; data is curried into check so that each
        // predicate is called with it.
        return !Underscore.U_.isEmpty(on) && on.any(check.curry(data));
    }

    public void onCond(Function cb) {
        if (on == null) {
            on = new Array<Function>(cb);
        } else {
            on.push(cb);
        }
    }

    public void offCond(Function cb) {
        if (off == null) {
            off = new Array<Function>(cb);
        } else {
            off.push(cb);
        }
    }

    private static boolean check(Object data, Function<Boolean> cond) {
        return cond.call(null, data);
    }
}
