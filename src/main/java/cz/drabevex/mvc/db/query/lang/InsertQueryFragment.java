/*
 * Assembles a single INSERT statement from the table name, the column list and the VALUES
 * fragment.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.mapper.api.Table;
import cz.drabevex.mvc.util.TextUtils;

/** SQL fragment for INSERT query (single statement) */
public class InsertQueryFragment extends BaseSqlFragment {
	
	/** Create insert query: INSERT INTO fields ... values ... */
	public InsertQueryFragment(Table table, InsertFieldsFragment fields, InsertValuesFragment values){
		super(createSql(table, fields, values), SqlUtil.unionArgs(fields.getArgs(), values.getArgs()));
	}
	
	/**
	 * The column list is written before the values, matching the argument order in the
	 * constructor, so placeholders line up with arguments. The column list goes through
	 * printFragment, and its needParens returns true; the values text is appended as is.
	 */
	private static String createSql(Table table, InsertFieldsFragment fields, InsertValuesFragment values) {
		return TextUtils.concat("INSERT INTO", SqlUtil.space(), SqlUtil.ident(table.getName()), SqlUtil.space(), SqlUtil.printFragment(fields), SqlUtil.space(), values.getSql());
	}
}
