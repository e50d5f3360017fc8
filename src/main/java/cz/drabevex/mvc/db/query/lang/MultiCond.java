/*
 * Joins conditions with a given operator and gathers their arguments in the same order.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;

/** 2 or more conditions combined by AND/OR operator */
public class MultiCond extends BaseCond {

	public MultiCond(Cond[] conds, String operator){
		super(create(conds, operator), SqlUtil.unionArgs(conds));
	}

	private static String create(Cond[] conds, String operator){
		StringBuilder buf = new StringBuilder();
		for (Cond c : conds){
			// The operator goes only between conditions because the buffer is empty before the
			// first one: a, b, c with AND give a AND b AND c, and an empty array gives an empty
			// string.
			if (buf.length() > 0){
				buf.append(' ');
				buf.append(operator);
				buf.append(' ');
			}
			SqlUtil.printFragment(c, buf);
		}
		return buf.toString();
	}
}
