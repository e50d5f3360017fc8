/*
 * SELECT query: select list, FROM, WHERE, GROUP BY, HAVING, ORDER BY and LIMIT in this order;
 * every fragment but the select list brings its own leading space.
 */
package cz.drabevex.mvc.db.query.impl;

import cz.drabevex.mvc.bean.core.Profile;
import cz.drabevex.mvc.db.mapper.MapperBuilder;
import cz.drabevex.mvc.db.query.api.SearchQuery;
import cz.drabevex.mvc.db.query.lang.BaseSqlFragment;
import cz.drabevex.mvc.db.query.lang.FromFragment;
import cz.drabevex.mvc.db.query.lang.GroupByFragment;
import cz.drabevex.mvc.db.query.lang.HavingFragment;
import cz.drabevex.mvc.db.query.lang.LimitOffsetFragment;
import cz.drabevex.mvc.db.query.lang.OrderByFragment;
import cz.drabevex.mvc.db.query.lang.SelectFieldsFragment;
import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.WhereFragment;
import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.ExprClause;
import cz.drabevex.mvc.db.query.lang.api.ExtendedTableClause;
import cz.drabevex.mvc.db.query.lang.api.FieldExpr;
import cz.drabevex.mvc.db.query.lang.api.Param;
import cz.drabevex.mvc.db.query.lang.api.SelectFieldExpr;
import cz.drabevex.mvc.db.query.lang.api.SqlFragment;

import java.util.List;

/**
 * Every builder method copies this query and sets one part on the copy; only where merges with
 * what was there, while the other parts are replaced on each call.
 */
public class SearchQueryImpl<B> extends AbstractQueryImpl<B, SearchQuery<B>> implements SearchQuery<B> {

	/**
	 * The select list and FROM come from the constructor; the remaining parts stay null until
	 * their method is called.
	 */
	private SelectFieldsFragment select;
	private SqlFragment from;
	private WhereFragment where;
	private GroupByFragment groupBy;
	private HavingFragment having;
	private OrderByFragment orderBy;
	private LimitOffsetFragment limit;

	public SearchQueryImpl(Class<B> domainType, SelectFieldsFragment select, FromFragment from) {
		super(domainType);
		this.select = select;
		this.from = from;
	}

	@Override
	public String getSql() {
		// Text and parameters are gathered from the same parts in the same order, so bind in
		// AbstractQueryImpl meets the values in the order their placeholders appear in the SQL.
		return SqlUtil.concatFragments(select, from, where, groupBy, having, orderBy, limit);
	}

	@Override
	public List<Param> getArgs() {
		return SqlUtil.unionArgs(select, from, where, groupBy, having, orderBy, limit);
	}

	@Override
	public SearchQuery<B> select(SelectFieldExpr... fields) {
		final SearchQueryImpl<B> q = copy();
		q.select = SqlUtil.selectFields(fields);
		return q;
	}

	@Override
	public SearchQuery<B> select(Profile profile) {
		// A null profile returns this very query rather than a copy, which is harmless since no
		// builder method changes the query it is called on.
		if (profile == null) return this;
		final SearchQueryImpl<B> q = copy();
		// The select list becomes the table fields of the domain type that the profile picks, in
		// table order.
		q.select = SqlUtil.selectFields(MapperBuilder.tableFields(getDomainType(), profile));
		return q;
	}

	@Override
	public SearchQuery<B> from(ExtendedTableClause source) {
		final SearchQueryImpl<B> q = copy();
		// The leading " FROM " is written here, and the source's own parameters are kept so they
		// are bound after those of the select list and before those of WHERE.
		q.from = new BaseSqlFragment(" FROM " + SqlUtil.printFragment(source), source.getArgs());
		return q;
	}

	@Override
	public SearchQuery<B> where(Cond... conds) {
		final SearchQueryImpl<B> q = copy();
		// Repeated calls accumulate: the first creates the WHERE fragment, later ones extend it
		// through and, so where(a).where(b) filters on both a and b.
		q.where = where == null ? new WhereFragment(conds) : where.and(conds);
		return q;
	}

	@Override
	public SearchQuery<B> groupBy(FieldExpr... fields) {
		final SearchQueryImpl<B> q = copy();
		q.groupBy = new GroupByFragment(fields);
		return q;
	}

	@Override
	public SearchQuery<B> having(Cond... conds) {
		final SearchQueryImpl<B> q = copy();
		q.having = new HavingFragment(conds);
		return q;
	}

	@Override
	public SearchQuery<B> orderBy(ExprClause... exprs) {
		final SearchQueryImpl<B> q = copy();
		q.orderBy = new OrderByFragment(exprs);
		return q;
	}

	@Override
	public SearchQuery<B> limit(int lim, int offset) {
		final SearchQueryImpl<B> q = copy();
		// A later call replaces the earlier one; limit(10, 20) followed by limit(5, 0) keeps only
		// the second pair.
		q.limit = new LimitOffsetFragment(lim, offset);
		return q;
	}

	@Override
	protected SearchQueryImpl<B> copy() {
		// Narrows the return type so the builder methods above can set the private parts of the
		// copy without a cast of their own.
		return (SearchQueryImpl<B>) super.copy();
	}
}
