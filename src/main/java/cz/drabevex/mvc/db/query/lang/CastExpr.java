/*
 * Wraps an expression in a CAST to a JdbcType, optionally with a length, and passes the wrapped
 * expression's bind arguments through unchanged.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;

/**
 * CAST(expr AS dbType)
 *
 */
public class CastExpr extends BaseExpr {

	public CastExpr(Expr e, JdbcType type){
		super(create(e, type, 0), e.getArgs());
	}

	public CastExpr(Expr e, JdbcType type, int n){
		super(create(e, type, n), e.getArgs());
	}

	/**
	 * The target type is the enum constant's name, not a dialect mapping. A length n of 0 or less
	 * is left out, so n=20 gives CAST(x AS TEXT(20)) and n=0 gives CAST(x AS TEXT).
	 */
	private static String create(Expr e, JdbcType type, int n){
		StringBuilder buf = new StringBuilder();
		buf.append("CAST(");
		buf.append(e.getSql());
		buf.append(" AS ");
		buf.append(type.name());
		if (n > 0){
			buf.append('(');
			buf.append(n);
			buf.append(')');
		}
		buf.append(')');
		return buf.toString();
	}
}
