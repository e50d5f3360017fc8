package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for SELECT field expressions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface SelectFieldExpr extends NestedSqlFragment {

}
