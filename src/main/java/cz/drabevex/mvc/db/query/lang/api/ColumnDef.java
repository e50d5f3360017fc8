package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for column definitions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */
public interface ColumnDef extends NestedSqlFragment {

}
