/*
 * SELECT query over the table of a domain type. Each method returns a new query and leaves this
 * one unchanged, so a query can serve as the base of others (count keeps the conditions).
 */
package cz.drabevex.mvc.db.query.api;

import cz.drabevex.mvc.bean.core.Profile;
import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.ExprClause;
import cz.drabevex.mvc.db.query.lang.api.ExtendedTableClause;
import cz.drabevex.mvc.db.query.lang.api.FieldExpr;
import cz.drabevex.mvc.db.query.lang.api.SelectFieldExpr;
import cz.drabevex.mvc.db.query.lang.api.SqlFragment;

import org.springframework.jdbc.core.PreparedStatementCreator;

public interface SearchQuery<B> extends SqlFragment, PreparedStatementCreator {

	Class<B> getDomainType();

	/** The same query with the given select list. */
	SearchQuery<B> select(SelectFieldExpr... fields);

	/** The same query selecting the table fields of the profile, in table order; null keeps the select list. */
	SearchQuery<B> select(Profile profile);

	/** Replaces the FROM clause, e.g. with a JoinTableFragment of several tables. */
	SearchQuery<B> from(ExtendedTableClause source);

	/** Adds conditions, joined by AND with those already given. */
	SearchQuery<B> where(Cond... conds);

	SearchQuery<B> groupBy(FieldExpr... fields);

	SearchQuery<B> having(Cond... conds);

	SearchQuery<B> orderBy(ExprClause... exprs);

	SearchQuery<B> limit(int limit, int offset);

	/** Values of the parameters that are not fields of the bean, in order. */
	SearchQuery<B> values(Object... values);

	/** Bean whose fields give the values of field parameters. */
	SearchQuery<B> bean(B bean);
}
