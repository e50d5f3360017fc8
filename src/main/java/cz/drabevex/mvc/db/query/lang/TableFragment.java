/*
 * Table reference whose name is quoted as an identifier with the thread's dialect, never wrapped
 * in parentheses and carrying no parameters.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.TableClause;

public class TableFragment extends BaseSqlFragment implements TableClause {

	public TableFragment(final String name) {
		super(SqlUtil.ident(name), SqlUtil.NO_ARGS);
	}

	@Override
	public boolean needParens() {
		return false;
	}

}
