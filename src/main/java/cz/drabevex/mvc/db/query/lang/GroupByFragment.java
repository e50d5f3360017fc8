/*
 * GROUP BY clause with a leading space and the fields joined by commas; their arguments are
 * gathered in the same order.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.FieldExpr;

/** SQL fragment for "GROUP BY fields" */
public class GroupByFragment extends BaseSqlFragment {
	
	public GroupByFragment(FieldExpr... expr){
		super(SqlUtil.createFragment(" GROUP BY ", expr, ",", ""), SqlUtil.unionArgs(expr));
	}
}
