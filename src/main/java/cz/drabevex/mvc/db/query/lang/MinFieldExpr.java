/*
 * Aggregate MIN over one field; AggregatingFunctionExprFragment formats the call under the name
 * MIN.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.FieldExpr;

/** Expression "MIN(table.column)" */
public class MinFieldExpr extends AggregatingFunctionExprFragment {
	
	public MinFieldExpr(FieldExpr expr){
		super("MIN", expr);
	}
}
