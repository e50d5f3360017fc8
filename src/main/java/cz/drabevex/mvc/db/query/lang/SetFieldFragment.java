/*
 * One column=value assignment for UPDATE: the column is written through ident without a table
 * prefix, and the field's arguments come before the value's.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.FieldExpr;
import cz.drabevex.mvc.db.query.lang.api.UpdateFieldExpr;

/** field=value expr */
public class SetFieldFragment extends BaseSqlFragment implements UpdateFieldExpr {
	
	public SetFieldFragment(FieldExpr field, Expr value){
		super(SqlUtil.ident(field.getColumn()) + "=" + value.getSql(), SqlUtil.unionArgs(field, value));
	}
	
	@Override public boolean needParens(){
		return false;
	}
}
