/*
 * Starts a SELECT with the chosen items joined by commas and their arguments in order. Unlike FROM
 * and the later clauses, it has no leading space, since it heads the statement.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.SelectFieldExpr;

import java.util.List;

/** SQL fragment for SELECT columns definitions clause */
public class SelectFieldsFragment extends BaseSqlFragment {
	
	public SelectFieldsFragment(SelectFieldExpr... fields){
		super(SqlUtil.createFragment("SELECT ", fields, ",", ""), SqlUtil.unionArgs(fields));
	}
	
	/**
	 * Gives the same output as the varargs form, for a list.
	 */
	public SelectFieldsFragment(List<? extends SelectFieldExpr> fields){
		super(SqlUtil.createFragment("SELECT ", fields, ",", ""), SqlUtil.unionArgs(fields));
	}
}
