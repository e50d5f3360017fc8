/*
 * Defines BIGINT columns in the same three shapes as the integer columns. A column is nullable
 * with no default, takes a literal default, or also carries the primary-key and auto-increment
 * flags.
 */
package cz.drabevex.mvc.db.mapper.impl.col;

import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;

public class LongColumn extends BaseColumn {

	public LongColumn(String c) {
		super(c, JdbcType.BIGINT, true, null);
	}
	
	public LongColumn(String c, boolean nullable, int defVal) {
		super(c, JdbcType.BIGINT, nullable, SqlUtil.literal(defVal));
	}
	
	public LongColumn(String c, boolean nullable, int defVal, boolean pk, boolean auto) {
		super(c, JdbcType.BIGINT, nullable, SqlUtil.literal(defVal), pk, auto);
	}
	
}
