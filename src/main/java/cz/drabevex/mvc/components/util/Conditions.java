/*
 * Keeps one Cond per type name, created on first get; has never creates one and is true only when
 * that Cond exists and holds a predicate.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.ecma.Function;

public class Conditions {
    private AutoHash<Cond> conditions;
    private static Function<Cond> create;

    public Conditions() {
        conditions = new AutoHash<Cond>(create);
    }

    public boolean has(String type) {
        return conditions.has(type) && conditions.get(type).hasCond();
    }

    public Cond get(String type) {
        return conditions.get(type);
    }

    public static Cond create() {
        return new Cond();
    }
}
