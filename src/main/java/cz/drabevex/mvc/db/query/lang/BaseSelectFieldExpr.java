/*
 * Select list entry with an alias: expr AS alias, the alias quoted as an identifier.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.SelectFieldExpr;

public class BaseSelectFieldExpr extends BaseSqlFragment implements SelectFieldExpr {

	public BaseSelectFieldExpr(Expr field, String alias){
		super(SqlUtil.printFragment(field) + " AS " + SqlUtil.ident(alias), field.getArgs());
	}

	@Override public boolean needParens(){
		return false;
	}
}
