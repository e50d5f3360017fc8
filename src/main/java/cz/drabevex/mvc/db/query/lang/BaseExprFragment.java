/*
 * Expression clause, as used in ORDER BY: it can be printed but not compared or converted.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.ExprClause;
import cz.drabevex.mvc.db.query.lang.api.Param;

import java.util.List;

public class BaseExprFragment extends BaseSqlFragment implements ExprClause {

	public BaseExprFragment(String sql, List<Param> args){
		super(sql, args);
	}

	@Override public boolean needParens(){
		return false;
	}
}
