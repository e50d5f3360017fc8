/*
 * One entry of an INSERT column list: just the quoted column name from ident, never parenthesized
 * because needParens returns false.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.FieldExpr;
import cz.drabevex.mvc.db.query.lang.api.NestedSqlFragment;

/** SQL fragment for INSERT fields clause */
public class InsertFieldExpr extends BaseSqlFragment implements NestedSqlFragment {
	
	public InsertFieldExpr(FieldExpr field){
		super(SqlUtil.ident(field.getColumn()));
	}
	
	@Override
	public boolean needParens() {
		return false;
	}
}
