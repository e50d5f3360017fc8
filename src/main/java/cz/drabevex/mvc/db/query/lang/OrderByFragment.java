/*
 * ORDER BY clause with a leading space, comma-separated items such as DescExprClause, and
 * arguments collected in order.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.ExprClause;

/** SQL fragment representing "ORDER BY" clause */
public class OrderByFragment extends BaseSqlFragment {
	
	public OrderByFragment(ExprClause... expr){
		super(SqlUtil.createFragment(" ORDER BY ", expr, ",", ""), SqlUtil.unionArgs(expr));
	}
}
