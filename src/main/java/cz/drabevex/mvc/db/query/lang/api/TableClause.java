package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for table clause.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface TableClause extends NestedSqlFragment {

}
