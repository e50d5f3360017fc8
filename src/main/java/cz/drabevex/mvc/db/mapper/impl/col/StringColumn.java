/*
 * Defines VARCHAR columns of a given size. The short form is not nullable and takes a literal
 * default from SqlUtil.literal, while the long form takes both from the caller.
 */
package cz.drabevex.mvc.db.mapper.impl.col;

import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;

public class StringColumn extends BaseColumn {
	
	public StringColumn(String c, int size) {
		super(c, JdbcType.VARCHAR, size, false, SqlUtil.literal(""));
	}
	
	public StringColumn(String c, int size, boolean nullable, String defVal) {
		super(c, JdbcType.VARCHAR, size, nullable, SqlUtil.literal(defVal));
	}
	
}
