/*
 * Boolean literal whose SQL text comes from the current dialect, with no bind arguments.
 */
package cz.drabevex.mvc.db.query.lang;

public class BooleanExpr extends BaseExpr  {

    public BooleanExpr(boolean val){
		super(SqlUtil.dialect().booleanValue(val), SqlUtil.NO_ARGS);
	}
}
