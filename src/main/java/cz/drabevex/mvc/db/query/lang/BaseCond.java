/*
 * Condition that combines with others through AND, OR and NOT.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Param;

import java.util.List;

/** Condition */
public class BaseCond extends BaseSqlFragment implements Cond {

	public BaseCond(String sql, List<Param> args){
		super(sql, args);
	}

	/**
	 * Each combinator wraps this condition in a new AndCond, OrCond or NotCond and returns it,
	 * leaving this condition itself untouched.
	 */
	@Override public Cond and(Cond cond){
		return new AndCond(this, cond);
	}

	@Override public Cond or(Cond cond){
		return new OrCond(this, cond);
	}

	/**
	 * Negation takes no argument; the NotCond holds this condition as its only operand.
	 */
	@Override public Cond neg(){
		return new NotCond(this);
	}

	@Override public boolean needParens(){
		return false;
	}
}
