/*
 * Numeric literal or arithmetic expression. The literal constructors render the value's toString
 * with no arguments; plus and minus join this SQL, the operator and the other SQL (in parentheses for
 * minus), with arguments left first, then right.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.NumericExpr;

/** SQL fragment with number */
public class NumericExprFragment extends BaseExpr implements NumericExpr {

	public NumericExprFragment(byte num) {
		super(Byte.toString(num), SqlUtil.NO_ARGS);
	}

	public NumericExprFragment(int num) {
		super(Integer.toString(num), SqlUtil.NO_ARGS);
	}

	public NumericExprFragment(long num) {
		super(Long.toString(num), SqlUtil.NO_ARGS);
	}

	public NumericExprFragment(double num) {
		super(Double.toString(num), SqlUtil.NO_ARGS);
	}

	public NumericExprFragment(Number num) {
		super(num.toString(), SqlUtil.NO_ARGS);
	}

	/**
	 * Only the right operand of minus is put in parentheses, so 1 plus x minus 2 gives 1+x-(2),
	 * and other grouping follows the database's operator precedence.
	 */
	public NumericExprFragment(NumericExpr expr, String op, Expr other) {
		super(expr.getSql() + op + ("-".equals(op) ? "(" + other.getSql() + ")" : other.getSql()), SqlUtil.unionArgs(expr.getArgs(), other.getArgs()));
	}

	@Override public NumericExpr plus(Expr expr){
		return new NumericExprFragment(this, "+", expr);
	}

	@Override public NumericExpr minus(Expr expr){
		return new NumericExprFragment(this, "-", expr);
	}

}
