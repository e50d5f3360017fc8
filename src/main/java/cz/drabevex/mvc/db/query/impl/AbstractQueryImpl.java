/*
 * Common part of the queries: the domain type, the values given for the parameters and their
 * binding. The parameters are bound in the order of getArgs: a field parameter takes its value
 * from the bean (through paramOf, so a mapped field gives the key of the referenced bean), any
 * other parameter the next of the given values (a ParamValue is unwrapped).
 */
package cz.drabevex.mvc.db.query.impl;

import cz.drabevex.mvc.db.mapper.api.FieldParam;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.api.ParamValue;
import cz.drabevex.mvc.db.query.lang.api.Param;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.jdbc.core.PreparedStatementCreator;

abstract class AbstractQueryImpl<B, Q> implements PreparedStatementCreator, Cloneable {

	private final Class<B> domainType;

	private List<Object> values = Collections.emptyList();

	private B bean;

	AbstractQueryImpl(Class<B> domainType) {
		this.domainType = domainType;
	}

	public Class<B> getDomainType() {
		return domainType;
	}

	public abstract String getSql();

	public abstract List<Param> getArgs();

	public Q values(Object... vals) {
		final AbstractQueryImpl<B, Q> q = copy();
		q.values = Arrays.asList(vals);
		return q.self();
	}

	public Q bean(B b) {
		final AbstractQueryImpl<B, Q> q = copy();
		q.bean = b;
		return q.self();
	}

	@Override
	public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
		final PreparedStatement ps = prepare(con, getSql());
		bind(ps);
		return ps;
	}

	protected PreparedStatement prepare(Connection con, String sql) throws SQLException {
		return con.prepareStatement(sql);
	}

	@SuppressWarnings("unchecked")
	protected void bind(PreparedStatement ps) throws SQLException {
		final Iterator<Object> given = values.iterator();
		int i = 0;
		for (Param arg : getArgs()) {
			Object value;
			if (arg instanceof FieldParam && bean != null
					&& ((FieldParam<?, ?>) arg).getField().getTable().getDomainType().isInstance(bean)) {
				value = ((FieldParam<B, ?>) arg).getField().paramOf(bean).getValue();
			} else {
				if (!given.hasNext()) throw new IllegalStateException("No value given for parameter " + (i + 1) + " of: " + getSql());
				value = given.next();
				if (value instanceof ParamValue) value = ((ParamValue) value).getValue();
			}
			((ParamBinder) arg).bindParam(ps, ++i, value);
		}
	}

	@SuppressWarnings("unchecked")
	protected AbstractQueryImpl<B, Q> copy() {
		try {
			return (AbstractQueryImpl<B, Q>) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private Q self() {
		return (Q) this;
	}

	@Override
	public String toString() {
		return getSql();
	}
}
