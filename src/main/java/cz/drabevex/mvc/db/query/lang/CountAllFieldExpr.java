/*
 * Fixed COUNT(*) aggregate select item, never parenthesized because needParens always returns
 * false.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.AggregatingFieldExpr;

/** Expression "count(*)" */
public class CountAllFieldExpr extends BaseSqlFragment implements AggregatingFieldExpr {

    public CountAllFieldExpr() {
        super("COUNT(*)");
    }
    
    @Override public boolean needParens() {
		return false;
	}
}
