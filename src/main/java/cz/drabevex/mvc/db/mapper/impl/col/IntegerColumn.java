/*
 * Defines INTEGER columns. The name-only form is nullable with no default, the other forms turn an
 * int default into a literal, and only the five-argument form can mark a primary key or
 * auto-increment.
 */
package cz.drabevex.mvc.db.mapper.impl.col;

import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;

public class IntegerColumn extends BaseColumn {

	public IntegerColumn(String c) {
		super(c, JdbcType.INTEGER, true, null);
	}
	
	public IntegerColumn(String c, boolean nullable, int defVal) {
		super(c, JdbcType.INTEGER, nullable, SqlUtil.literal(defVal));
	}
	
	public IntegerColumn(String c, boolean nullable, int defVal, boolean pk, boolean auto) {
		super(c, JdbcType.INTEGER, nullable, SqlUtil.literal(defVal), pk, auto);
	}
	
}
