/*
 * Aggregate MAX over one field; AggregatingFunctionExprFragment formats the call under the name
 * MAX.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.FieldExpr;

/** Expression "MAX(table.column)" */
public class MaxFieldExpr extends AggregatingFunctionExprFragment {
	
	public MaxFieldExpr(FieldExpr expr){
		super("MAX", expr);
	}
}
