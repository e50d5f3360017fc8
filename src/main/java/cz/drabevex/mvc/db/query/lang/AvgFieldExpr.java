/*
 * Average of a field.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.FieldExpr;

public class AvgFieldExpr extends AggregatingFunctionExprFragment {

	public AvgFieldExpr(FieldExpr expr){
		// Passes the function name AVG to FunctionExprFragment together with the given expression.
		super("AVG", expr);
	}
}
