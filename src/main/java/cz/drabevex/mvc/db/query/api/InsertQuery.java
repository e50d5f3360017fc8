/*
 * INSERT query; with a key holder the generated key is read back.
 */
package cz.drabevex.mvc.db.query.api;

import cz.drabevex.mvc.db.query.lang.api.SqlFragment;

import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.KeyHolder;

public interface InsertQuery<B> extends SqlFragment, PreparedStatementCreator {

	Class<B> getDomainType();

	/** Null when no generated key is asked for. */
	KeyHolder getKeyHolder();

	/** The same query asking for the generated key. */
	InsertQuery<B> withGeneratedKey();

	InsertQuery<B> values(Object... values);

	InsertQuery<B> bean(B bean);
}
