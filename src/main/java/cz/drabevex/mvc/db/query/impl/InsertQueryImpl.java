/*
 * INSERT query; with a key holder the statement is prepared to return the generated keys.
 */
package cz.drabevex.mvc.db.query.impl;

import cz.drabevex.mvc.db.query.api.InsertQuery;
import cz.drabevex.mvc.db.query.lang.InsertQueryFragment;
import cz.drabevex.mvc.db.query.lang.api.Param;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class InsertQueryImpl<B> extends AbstractQueryImpl<B, InsertQuery<B>> implements InsertQuery<B> {

	private final InsertQueryFragment insert;

	/**
	 * Null unless withGeneratedKey was called; copies made afterwards by values or bean share this
	 * same holder object, because copy is a shallow clone.
	 */
	private KeyHolder keyHolder;

	public InsertQueryImpl(Class<B> domainType, InsertQueryFragment insert) {
		super(domainType);
		this.insert = insert;
	}

	@Override
	public String getSql() {
		return insert.getSql();
	}

	@Override
	public List<Param> getArgs() {
		// The fragment alone decides the parameter order, and bind matches the given values
		// against it by position.
		return insert.getArgs();
	}

	@Override
	public KeyHolder getKeyHolder() {
		return keyHolder;
	}

	@Override
	public InsertQuery<B> withGeneratedKey() {
		// The holder is set only on the copy, so the query it was called on still has none.
		final InsertQueryImpl<B> q = (InsertQueryImpl<B>) copy();
		q.keyHolder = new GeneratedKeyHolder();
		return q;
	}

	@Override
	protected PreparedStatement prepare(Connection con, String sql) throws SQLException {
		// Generated keys must be asked for when the statement is prepared, so this override,
		// reached from createPreparedStatement before binding, is what lets the holder receive the
		// key after the insert runs.
		return keyHolder != null ? con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : con.prepareStatement(sql);
	}
}
