/*
 * HAVING clause with a leading space; the conditions are joined with AND, and their arguments are
 * kept in the same order.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;

/** SQL fragment: HAVING conditions (group by condition) */
public class HavingFragment extends BaseSqlFragment {
	
	public HavingFragment(Cond... conds){
		super(SqlUtil.createFragment(" HAVING ", conds, " AND ", ""), SqlUtil.unionArgs(conds));
	}
}
