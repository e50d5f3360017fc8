package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API fo DDL related SQL fragments.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface DDLSqlFragment extends SqlFragment {

}
