/*
 * Produces CREATE TABLE followed by the quoted table name and an opening parenthesis, then the
 * column definitions joined by commas and a closing parenthesis. Column definitions carry no
 * arguments, so the statement has none either.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.mapper.api.Table;
import cz.drabevex.mvc.db.query.lang.api.DDLSqlFragment;

import java.util.List;

/** SQL fragment for table creation */
public class CreateTableFragment extends BaseSqlFragment implements DDLSqlFragment {
	
	public CreateTableFragment(Table table, ColumnDefFragment... columns){
		super(SqlUtil.createFragment("CREATE TABLE " + SqlUtil.ident(table.getName()) + " (", columns, ",", ")"), SqlUtil.NO_ARGS);
	}
	
	/**
	 * Gives the same output as the varargs form, for callers holding a list.
	 */
	public CreateTableFragment(Table table, List<? extends ColumnDefFragment> columns){
		super(SqlUtil.createFragment("CREATE TABLE " + SqlUtil.ident(table.getName()) + " (", columns, ",", ")"), SqlUtil.NO_ARGS);
	}
}
