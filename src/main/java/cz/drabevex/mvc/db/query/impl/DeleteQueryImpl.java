/*
 * DELETE query: table and WHERE.
 */
package cz.drabevex.mvc.db.query.impl;

import cz.drabevex.mvc.db.query.api.DeleteQuery;
import cz.drabevex.mvc.db.query.lang.DeleteFromFragment;
import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.WhereFragment;
import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Param;

import java.util.List;

public class DeleteQueryImpl<B> extends AbstractQueryImpl<B, DeleteQuery<B>> implements DeleteQuery<B> {

	private final DeleteFromFragment delete;
	/**
	 * Stays null until where is first called, so a DELETE without conditions passes a null WHERE
	 * part to concatFragments and unionArgs.
	 */
	private WhereFragment where;

	public DeleteQueryImpl(Class<B> domainType, DeleteFromFragment delete) {
		super(domainType);
		this.delete = delete;
	}

	@Override
	public String getSql() {
		return SqlUtil.concatFragments(delete, where);
	}

	@Override
	public List<Param> getArgs() {
		// Parameters are listed in the same order as the text, DELETE part before WHERE, which is
		// the order bind in AbstractQueryImpl takes the given values in.
		return SqlUtil.unionArgs(delete, where);
	}

	@Override
	public DeleteQuery<B> where(Cond... conds) {
		// Works on a copy, so this query stays usable as a base; a second call adds its conditions
		// to the existing WHERE through and instead of replacing them.
		final DeleteQueryImpl<B> q = (DeleteQueryImpl<B>) copy();
		q.where = where == null ? new WhereFragment(conds) : where.and(conds);
		return q;
	}
}
