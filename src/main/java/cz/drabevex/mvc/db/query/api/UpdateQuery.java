/*
 * UPDATE query of the table of a domain type.
 */
package cz.drabevex.mvc.db.query.api;

import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.SqlFragment;

import org.springframework.jdbc.core.PreparedStatementCreator;

public interface UpdateQuery<B> extends SqlFragment, PreparedStatementCreator {

	Class<B> getDomainType();

	UpdateQuery<B> where(Cond... conds);

	UpdateQuery<B> values(Object... values);

	UpdateQuery<B> bean(B bean);
}
