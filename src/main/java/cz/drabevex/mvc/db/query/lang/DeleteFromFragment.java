/*
 * Starts a DELETE statement on the quoted table name and keeps the table's own bind arguments.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.mapper.api.Table;

/** SQL fragment for DELETE statement */
public class DeleteFromFragment extends BaseSqlFragment {

	public DeleteFromFragment(Table table){
		super("DELETE FROM " + SqlUtil.ident(table.getName()), table.getArgs());
	}
}
