/*
 * Starts an UPDATE statement as UPDATE, a space, and the table name quoted with the thread's
 * identifier delimiter.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.mapper.api.Table;
import cz.drabevex.mvc.util.TextUtils;

/**
 * UPDATE ... table ...
 */
public class UpdateTableFragment extends BaseSqlFragment {

	public UpdateTableFragment(final Table table) {
		// Args come from the table object itself, not from any SET items.
		super(TextUtils.concat("UPDATE", SqlUtil.space(), SqlUtil.ident(table.getName())), table.getArgs());
	}

}
