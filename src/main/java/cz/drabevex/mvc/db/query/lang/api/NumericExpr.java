package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for numeric expressions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface NumericExpr extends Expr {

	/**
	 * Returns NumericExpr, so arithmetic can be chained, as in a.plus(b).minus(c).
	 */
	NumericExpr plus(Expr other);

	NumericExpr minus(Expr other);

}
