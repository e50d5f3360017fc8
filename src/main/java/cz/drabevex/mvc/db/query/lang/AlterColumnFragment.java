/*
 * Column redefinition inside ALTER TABLE: the dialect's alter keyword followed by the column
 * definition. The primary key is left out, since the column keeps the one it has.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Column;

public class AlterColumnFragment extends ColumnDefFragment {

	public AlterColumnFragment(Column col){
		super(SqlUtil.dialect().alterColumn() + createSql(col, col.isNullable(), col.getDefaultValue(), false, col.isAutoInc()));
	}
}
