/*
 * DDL statement built from a CREATE or ALTER TABLE fragment.
 */
package cz.drabevex.mvc.db.query.impl;

import cz.drabevex.mvc.db.query.api.DDLQuery;
import cz.drabevex.mvc.db.query.lang.api.DDLSqlFragment;

/**
 * Unlike the other queries it binds no parameters and takes no bean or values; it only pairs the
 * domain type with the SQL text of its DDL fragment.
 */
public class DDLQueryImpl<B> implements DDLQuery<B> {

	private final Class<B> domainType;

	private final DDLSqlFragment fragment;

	public DDLQueryImpl(Class<B> domainType, DDLSqlFragment fragment) {
		this.domainType = domainType;
		this.fragment = fragment;
	}

	@Override
	public Class<B> getDomainType() {
		return domainType;
	}

	@Override
	public String getSql() {
		// The text is read from the fragment on each call rather than stored here.
		return fragment.getSql();
	}

	@Override
	public String toString() {
		return getSql();
	}
}
