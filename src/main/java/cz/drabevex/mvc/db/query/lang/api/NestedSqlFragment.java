package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for all nested SQL components in the model.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface NestedSqlFragment extends SqlFragment {

	/**
	 * Tells whether this fragment must be wrapped in parentheses when it is nested inside another
	 * fragment.
	 */
	boolean needParens();

}
