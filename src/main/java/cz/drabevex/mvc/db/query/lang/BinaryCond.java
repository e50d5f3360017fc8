/*
 * Compares two expressions with an operator that brings its own spacing, e.g. "=" or " LIKE ".
 * Arguments follow the left operand first, then the right one.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Expr;

/** Binary condition: left operator right */
public class BinaryCond extends BaseCond {

	public BinaryCond(Expr left, String operator, Expr right){
		super(SqlUtil.printFragment(left) + operator + SqlUtil.printFragment(right), SqlUtil.unionArgs(left, right));
	}
}
