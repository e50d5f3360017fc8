package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for parameter expressions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface Param extends Expr {

	/**
	 * The JDBC type this parameter value is declared with.
	 */
	JdbcType getJdbcType();

}
