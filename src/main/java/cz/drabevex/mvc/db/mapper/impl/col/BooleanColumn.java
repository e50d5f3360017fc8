/*
 * Defines BOOLEAN columns. The name-only form makes a non-nullable column whose default is the
 * literal false.
 */
package cz.drabevex.mvc.db.mapper.impl.col;

import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;

public class BooleanColumn extends BaseColumn {

	public BooleanColumn(String c) {
		super(c, JdbcType.BOOLEAN, false, SqlUtil.literal(false));
	}
	
	public BooleanColumn(String c, boolean nullable, boolean defVal) {
		super(c, JdbcType.BOOLEAN, nullable, SqlUtil.literal(defVal));
	}
	
}
