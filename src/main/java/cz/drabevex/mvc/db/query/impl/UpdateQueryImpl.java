/*
 * UPDATE query: table, SET list and WHERE.
 */
package cz.drabevex.mvc.db.query.impl;

import cz.drabevex.mvc.db.query.api.UpdateQuery;
import cz.drabevex.mvc.db.query.lang.SetFieldsFragment;
import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.UpdateTableFragment;
import cz.drabevex.mvc.db.query.lang.WhereFragment;
import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Param;

import java.util.List;

/**
 * Text and parameters follow the same order of table, SET list and WHERE; bind walks them in that
 * order, so given values must match it, skipping each field parameter that a bean of the domain
 * type supplies.
 */
public class UpdateQueryImpl<B> extends AbstractQueryImpl<B, UpdateQuery<B>> implements UpdateQuery<B> {

	private final UpdateTableFragment table;
	private final SetFieldsFragment set;
	/**
	 * Null until where is called; the table and SET parts are fixed at construction and cannot be
	 * changed afterwards.
	 */
	private WhereFragment where;

	public UpdateQueryImpl(Class<B> domainType, UpdateTableFragment table, SetFieldsFragment set) {
		super(domainType);
		this.table = table;
		this.set = set;
	}

	@Override
	public String getSql() {
		return SqlUtil.concatFragments(table, set, where);
	}

	@Override
	public List<Param> getArgs() {
		return SqlUtil.unionArgs(table, set, where);
	}

	@Override
	public UpdateQuery<B> where(Cond... conds) {
		final UpdateQueryImpl<B> q = (UpdateQueryImpl<B>) copy();
		// Works on a copy; a second call adds conditions to the existing WHERE through and rather
		// than replacing them.
		q.where = where == null ? new WhereFragment(conds) : where.and(conds);
		return q;
	}
}
