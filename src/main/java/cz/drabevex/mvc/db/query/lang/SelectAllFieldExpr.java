/*
 * The select item *, never parenthesized because needParens always returns false.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.SelectFieldExpr;

/** Expression "*" */
public class SelectAllFieldExpr extends BaseSqlFragment implements SelectFieldExpr {

    public SelectAllFieldExpr() {
        super("*");
    }

    @Override public boolean needParens(){
        return false;
    }
}
