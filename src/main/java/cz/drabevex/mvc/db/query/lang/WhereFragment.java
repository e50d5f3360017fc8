/*
 * WHERE clause that joins its conditions with AND, adding parentheses to each condition that asks
 * for them. It keeps the original conditions so that and and or can build a new, combined clause
 * while leaving this one unchanged. No conditions give empty SQL, with no WHERE keyword.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;

public class WhereFragment extends BaseSqlFragment {

	private final Cond[] whereConds;

	public WhereFragment(final Cond... conds) {
		// E.g. conditions a and b give " WHERE a AND b" with a leading space; args are those of a,
		// then b.
		super(SqlUtil.createFragment(" WHERE ", conds, " AND ", ""), SqlUtil.unionArgs(conds));
		whereConds = conds;
	}

	public WhereFragment and(final Cond... conds) {
		// Folds the existing and new conditions into one, and(and(existing), and(new)), so the new
		// clause holds a single condition.
		return new WhereFragment(SqlUtil.and(SqlUtil.and(whereConds), SqlUtil.and(conds)));
	}

	public WhereFragment or(final Cond... conds) {
		// Existing conditions stay ANDed together and are then ORed with the new ones ORed
		// together, e.g. where(a, b).or(c, d) becomes or(and(a, b), or(c, d)).
		return new WhereFragment(SqlUtil.or(SqlUtil.and(whereConds), SqlUtil.or(conds)));
	}

}
