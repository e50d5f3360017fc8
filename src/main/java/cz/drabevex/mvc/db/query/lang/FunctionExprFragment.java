/*
 * Writes the name directly followed by the comma-separated arguments in parentheses, so name f
 * with x and y gives f(x,y); arguments are collected left to right.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Expr;

/** SQL function call */
public class FunctionExprFragment extends BaseExpr {
	
	public FunctionExprFragment(String name, Expr... args){
		super(name + SqlUtil.createFragment("(", args, ",", ")"), SqlUtil.unionArgs(args));
	}
}
