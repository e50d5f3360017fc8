/*
 * SET clause of an UPDATE: assignments joined by commas after a leading space, with arguments
 * gathered in assignment order so they match the placeholders.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.UpdateFieldExpr;

import java.util.List;

/** Set table fields into values */
public class SetFieldsFragment extends BaseSqlFragment {

	/** Construct the SET clause of an UPDATE query */
	public SetFieldsFragment(UpdateFieldExpr... clauses) {
		super(SqlUtil.createFragment(" SET ", clauses, ",", ""), SqlUtil.unionArgs(clauses));
	}
	
	/**
	 * Gives the same clause as the varargs form, for a list.
	 */
	public SetFieldsFragment(List<? extends UpdateFieldExpr> clauses) {
		super(SqlUtil.createFragment(" SET ", clauses, ",", ""), SqlUtil.unionArgs(clauses));
	}
}
