/*
 * FROM clause with a leading space and the tables separated by commas; every table's bind
 * arguments are collected in the same order.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.TableClause;

/** SQL fragment - FROM tables */
public class FromFragment extends BaseSqlFragment {
	
	public FromFragment(TableClause... tables){
		super(SqlUtil.createFragment(" FROM ", tables, ",", ""), SqlUtil.unionArgs(tables));
	}
}
