/*
 * Provides the StringExpr operations once, for string expression types that delegate to it.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.StringExpr;

/**
 * Implements {@link StringExpr} methods for reuse
 */
public final class StringExprProxy extends BaseExpr implements StringExpr {

	public StringExprProxy(final StringExpr expr) {
		// Copies the wrapped expression's SQL text and args, so later results embed that text.
		super(expr.getSql(), expr.getArgs());
	}

	@Override
	public Cond startsWith(final String s) {
		// The % is added before quoting, e.g. "ab" becomes a LIKE against the literal ab% in the
		// dialect's quotes.
		return new BinaryCond(this, " LIKE ", SqlUtil.literal(s + "%"));
	}

	@Override
	public Cond startsWith(final StringExpr s) {
		// Builds the pattern in SQL as CONCAT(s, '%') instead of joining Java strings.
		return new BinaryCond(this, " LIKE ", s.concat("%"));
	}

	@Override
	public Cond endsWith(final String s) {
		return new BinaryCond(this, " LIKE ", SqlUtil.literal("%" + s));
	}

	@Override
	public Cond endsWith(final StringExpr s) {
		// Builds CONCAT('%', s) so the pattern matches values ending in s.
		return new BinaryCond(this, " LIKE ", s.prepend("%"));
	}

	@Override
	public Cond like(final String s) {
		return new BinaryCond(this, " LIKE ", SqlUtil.literal(s));
	}

	@Override
	public Cond like(final Expr s) {
		return new BinaryCond(this, " LIKE ", s);
	}

	@Override
	public StringExpr concat(final String... strings) {
		// Each Java string is turned into a quoted literal before it becomes a CONCAT argument.
		Expr[] expresions = new Expr[strings.length];
		int i = 0;
		for (String s : strings) {
			expresions[i++] = SqlUtil.literal(s);
		}

		// This expression comes first, then the given strings in order.
		return new StringFunctionExprFragment("CONCAT", this, expresions);
	}

	@Override
	public StringExpr concat(final Expr... expr) {
		return new StringFunctionExprFragment("CONCAT", this, expr);
	}

	@Override
	public StringExpr prepend(final String s) {
		// The given value goes first and this expression second, the reverse of concat.
		return new StringFunctionExprFragment("CONCAT", SqlUtil.literal(s), new Expr[]{this});
	}

	@Override
	public StringExpr prepend(final Expr expr) {
		return new StringFunctionExprFragment("CONCAT", expr, new Expr[]{this});
	}

}
