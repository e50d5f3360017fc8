/*
 * Condition built by placing fixed text before and after one expression, keeping only that
 * expression's args.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Expr;

public class UnaryCond extends BaseCond {

	/** e.g. arg IS NULL */
	public UnaryCond(final Expr e, final String suffix) {
		this("", e, suffix);
	}

	/** e.g. NOT arg */
	public UnaryCond(final String prefix, final Expr expr, final String suffix) {
		super(create(prefix, expr, suffix), expr.getArgs());
	}

	/**
	 * No spaces are inserted, so prefix and suffix must carry their own, e.g. " IS NULL" or "NOT
	 * ".
	 */
	private static String create(final String prefix, final Expr expr, final String suffix) {
		final StringBuilder buf = new StringBuilder();
		buf.append(prefix);
		buf.append(expr.getSql());
		buf.append(suffix);
		return buf.toString();
	}

}
