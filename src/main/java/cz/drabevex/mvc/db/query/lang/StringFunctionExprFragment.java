/*
 * String-typed SQL function call whose arguments come from an array, or from a leading argument
 * plus an array. It takes its call rendering from FunctionExprFragment and sends each string
 * operation through a StringExprProxy snapshot of itself, so results can be chained, e.g.
 * CONCAT(...) then LIKE.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.StringExpr;

import org.apache.commons.lang3.ArrayUtils;

public class StringFunctionExprFragment extends FunctionExprFragment implements StringExpr {

	public StringFunctionExprFragment(final String name, final Expr... args) {
		super(name, args);
	}

	public StringFunctionExprFragment(final String name, final Expr arg, final Expr... args) {
		// ArrayUtils.add returns a new array with arg at index 0; e.g. x with [y, z] becomes [x,
		// y, z].
		super(name, ArrayUtils.add(args, 0, arg));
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
