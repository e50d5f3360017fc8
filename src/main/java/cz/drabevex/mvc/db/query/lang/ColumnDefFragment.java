/*
 * Builds one column definition for CREATE TABLE as literal text with no bind arguments: quoted
 * name, a space, type, nullability and default, then optional auto-increment and primary-key
 * parts. needParens is false, so each definition is listed bare inside the table's column list.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Column;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.NestedSqlFragment;
import cz.drabevex.mvc.util.TextUtils;

/** SQL fragment for column definition (both simple and compound) */
public class ColumnDefFragment extends BaseSqlFragment implements NestedSqlFragment {
	
	public ColumnDefFragment(Column col) {
		super(createSql(col, col.isNullable(), col.getDefaultValue(), col.isPrimaryKey(), col.isAutoInc()), SqlUtil.NO_ARGS);
	}
    
	/**
	 * Lets subclasses supply finished SQL text directly.
	 */
	protected ColumnDefFragment(String sql){
		super(sql, SqlUtil.NO_ARGS);
	}
	
	/**
	 * autoInc and primaryKey decide whether their suffixes appear; when a flag is false, an empty
	 * string takes its place in the concatenation.
	 */
	protected static String createSql(Column col, boolean allowNull, Expr deflt, boolean primaryKey, boolean autoInc){
		return TextUtils.concat(SqlUtil.ident(col.getColumn()),
				SqlUtil.space(),
				SqlUtil.type(col),
				SqlUtil.nullable(col),
				SqlUtil.defaultValue(col),
				autoInc ? SqlUtil.autoIncrement(col) : "",
				primaryKey ? SqlUtil.primaryKey() : ""
		);
	}
	
	@Override public boolean needParens(){
		return false;
	}
	
}
