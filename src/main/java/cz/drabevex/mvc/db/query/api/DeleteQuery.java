/*
 * DELETE query of the table of a domain type.
 */
package cz.drabevex.mvc.db.query.api;

import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.SqlFragment;

import org.springframework.jdbc.core.PreparedStatementCreator;

public interface DeleteQuery<B> extends SqlFragment, PreparedStatementCreator {

	Class<B> getDomainType();

	DeleteQuery<B> where(Cond... conds);

	DeleteQuery<B> values(Object... values);

	DeleteQuery<B> bean(B bean);
}
