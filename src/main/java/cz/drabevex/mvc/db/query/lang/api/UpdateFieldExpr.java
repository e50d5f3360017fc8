package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for UPDATE field expressions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface UpdateFieldExpr extends NestedSqlFragment {

}
