/*
 * Aggregating function over a field, e.g. MAX(field), usable in the select list.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.AggregatingFieldExpr;
import cz.drabevex.mvc.db.query.lang.api.FieldExpr;

public class AggregatingFunctionExprFragment extends FunctionExprFragment implements AggregatingFieldExpr {

	public AggregatingFunctionExprFragment(String name, FieldExpr expr){
		super(name, expr);
	}
}
