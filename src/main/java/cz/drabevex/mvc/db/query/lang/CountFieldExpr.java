/*
 * Aggregate COUNT over one field; AggregatingFunctionExprFragment formats the call under the name
 * COUNT.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.FieldExpr;

/** Expression "COUNT(table.column)" */
public class CountFieldExpr extends AggregatingFunctionExprFragment {
	
	public CountFieldExpr(FieldExpr expr){
		super("COUNT", expr);
	}
}
