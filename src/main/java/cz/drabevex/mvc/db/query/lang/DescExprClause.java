/*
 * Appends DESC to an ordering expression, keeping its arguments unchanged.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Expr;

public class DescExprClause extends BaseExprFragment {
	
	public DescExprClause(Expr e){
		super(e.getSql() + " DESC", e.getArgs());
	}
}
