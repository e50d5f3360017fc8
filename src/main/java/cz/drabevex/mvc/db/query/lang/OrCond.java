/*
 * OR disjunction whose needParens always returns true, so any caller that honours needParens keeps
 * it grouped inside a larger condition.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;

/** Disjunction of conditions */
public class OrCond extends MultiCond {

	public OrCond(Cond... conds){
		super(conds, "OR");
	}

	@Override public boolean needParens(){
		return true;
	}
}
