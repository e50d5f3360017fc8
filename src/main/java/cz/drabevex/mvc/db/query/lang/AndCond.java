/*
 * AND conjunction of conditions.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;

/** Conjunction of conditions */
public class AndCond extends MultiCond {

	public AndCond(Cond... conds){
		super(conds, "AND");
	}
}
