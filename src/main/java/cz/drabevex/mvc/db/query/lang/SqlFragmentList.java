/*
 * Comma-separated list of nested fragments with no prefix or suffix, used for the INSERT column
 * list and for each VALUES row. Arguments are collected in list order.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.NestedSqlFragment;

import java.util.List;

/** List of SQL fragments separated by comma and parenthesis */
public class SqlFragmentList extends BaseSqlFragment implements NestedSqlFragment {
	
	public SqlFragmentList(NestedSqlFragment... fragments){
		super(SqlUtil.createFragment("", fragments, ",", ""), SqlUtil.unionArgs(fragments));
	}
	
	public SqlFragmentList(List<? extends NestedSqlFragment> fragments){
		super(SqlUtil.createFragment("", fragments, ",", ""), SqlUtil.unionArgs(fragments));
	}
	
	/**
	 * Always true, so this list is the one nested fragment that is marked for parentheses when it
	 * is printed.
	 */
	@Override public boolean needParens() {
		return true;
	}
}
