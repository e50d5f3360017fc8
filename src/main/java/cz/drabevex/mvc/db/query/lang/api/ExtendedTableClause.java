package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for extended table clause.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface ExtendedTableClause extends NestedSqlFragment {

}
