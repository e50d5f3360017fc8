/*
 * String-valued SQL expression that is either a quoted literal or two expressions joined by an
 * operator. Its string operations copy the current SQL and args into a StringExprProxy and
 * delegate to it, so new conditions and expressions are built from a snapshot and this object is
 * left unchanged.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.StringExpr;

public class StringExprFragment extends BaseExpr implements StringExpr {

	public StringExprFragment(final String str) {
		// The literal is quoted with the current thread's string delimiter and carries no
		// parameters.
		super(SqlUtil.str(str), SqlUtil.NO_ARGS);
	}

	public StringExprFragment(final StringExpr expr, final String op, final Expr other) {
		// SQL is expr, op, other joined with no added spaces, so op must include any spacing; args
		// are expr's followed by other's.
		super(expr.getSql() + op + other.getSql(), SqlUtil.unionArgs(expr.getArgs(), other.getArgs()));
	}

	@Override
	public final Cond startsWith(final String s) {
		return new StringExprProxy(this).startsWith(s);
	}

	@Override
	public final Cond startsWith(final StringExpr s) {
		return new StringExprProxy(this).startsWith(s);
	}

	@Override
	public final Cond endsWith(final String s) {
		return new StringExprProxy(this).endsWith(s);
	}

	@Override
	public final Cond endsWith(final StringExpr s) {
		return new StringExprProxy(this).endsWith(s);
	}

	@Override
	public final Cond like(final String s) {
		return new StringExprProxy(this).like(s);
	}

	@Override
	public final Cond like(final Expr s) {
		return new StringExprProxy(this).like(s);
	}

	@Override
	public StringExpr concat(final String... strings) {
		return new StringExprProxy(this).concat(strings);
	}

	@Override
	public StringExpr concat(final Expr... expressions) {
		return new StringExprProxy(this).concat(expressions);
	}

	@Override
	public StringExpr prepend(final String s) {
		return new StringExprProxy(this).prepend(s);
	}

	@Override
	public StringExpr prepend(final Expr expr) {
		return new StringExprProxy(this).prepend(expr);
	}

}
