package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for String type safe expressions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface StringExpr extends Expr {

	/**
	 * Both overloads are varargs, so one call can append several strings or expressions.
	 */
	StringExpr concat(String... args);

	StringExpr concat(Expr... args);

	StringExpr prepend(String other);

	StringExpr prepend(Expr other);

	/**
	 * A String and a StringExpr argument each have their own overload. The same pattern holds for
	 * endsWith and like.
	 */
	Cond startsWith(String other);

	Cond startsWith(StringExpr other);

	Cond endsWith(String other);

	Cond endsWith(StringExpr other);

	Cond like(String other);

	Cond like(Expr other);

}
