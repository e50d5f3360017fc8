/*
 * ALTER TABLE statement, either with a list of column redefinitions separated by commas or with
 * one other alteration such as a constraint.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.mapper.api.Table;
import cz.drabevex.mvc.db.query.lang.api.DDLSqlFragment;
import cz.drabevex.mvc.db.query.lang.api.NestedSqlFragment;

import java.util.List;

public class AlterTableFragment extends BaseSqlFragment implements DDLSqlFragment {

	public AlterTableFragment(Table table, List<AlterColumnFragment> columns){
		super(SqlUtil.createFragment(prefix(table), columns, ", ", ""), SqlUtil.unionArgs(columns));
	}

	public AlterTableFragment(Table table, NestedSqlFragment alteration){
		super(prefix(table) + alteration.getSql(), alteration.getArgs());
	}

	private static String prefix(Table table){
		return "ALTER TABLE " + SqlUtil.ident(table.getName()) + " ";
	}
}
