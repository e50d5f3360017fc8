/*
 * Named table with an alias, usable as both a plain and an extended table clause.
 */
package cz.drabevex.mvc.db.mapper.api;

import cz.drabevex.mvc.db.query.lang.api.ExtendedTableClause;
import cz.drabevex.mvc.db.query.lang.api.TableClause;

/**
 * Table metadata definition
 */
public interface Table extends ExtendedTableClause, TableClause {
	String getName();
	String getAlias();
}
