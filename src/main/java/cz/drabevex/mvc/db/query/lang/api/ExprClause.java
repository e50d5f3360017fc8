package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for expression clause API.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */
public interface ExprClause extends NestedSqlFragment {

}
