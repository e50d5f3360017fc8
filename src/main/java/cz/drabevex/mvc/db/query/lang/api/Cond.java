package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for conditions expressions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */
public interface Cond extends NestedSqlFragment {

	/**
	 * Logical AND with other condition.
	 *
	 * @param cond condition to logically and.
	 * @return logical and of this condition with other.
	 */
	Cond and(Cond cond);

	/**
	 * Logical OR with other condition.
	 *
	 * @param cond condition to logically or.
	 * @return logical or of this condition with other.
	 */
	Cond or(Cond cond);

	/**
	 * Returns logical negation of this condition.
	 * @return logical negation of this condition.
	 */
	Cond neg();

}
