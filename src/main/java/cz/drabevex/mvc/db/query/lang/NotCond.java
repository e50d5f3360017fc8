/*
 * Negates a condition by wrapping its SQL in NOT(...), leaving its arguments unchanged.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;

public class NotCond extends BaseCond {

    public NotCond(Cond cond){
        super("NOT(" + cond.getSql() + ")", cond.getArgs());
    }
}
