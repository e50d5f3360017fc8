/*
 * Joins two table clauses with the caller's joinType text and an ON condition. joinType is
 * inserted verbatim between the two SQL strings, so it must bring its own surrounding spaces.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.ExtendedTableClause;

/** SQL fragment for table JOIN */
public class JoinTableFragment extends BaseSqlFragment implements ExtendedTableClause {
	
	public JoinTableFragment(ExtendedTableClause t1, ExtendedTableClause t2, String joinType, Cond cond){
		super(t1.getSql() + joinType + t2.getSql() + " ON " + cond.getSql(), SqlUtil.unionArgs(t1, t2, cond));
	}

	@Override
	public boolean needParens() {
		return false;
	}
}
