package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for aggregating select field expressions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface AggregatingFieldExpr extends SelectFieldExpr {

}
