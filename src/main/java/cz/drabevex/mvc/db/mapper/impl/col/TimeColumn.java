/*
 * Defines TIME columns with no default, nullable unless the second constructor passes false.
 */
package cz.drabevex.mvc.db.mapper.impl.col;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

public class TimeColumn extends BaseColumn {

	public TimeColumn(String c) {
		super(c, JdbcType.TIME, true, null);
	}
	
	public TimeColumn(String c, boolean nullable) {
		super(c, JdbcType.TIME, nullable, null);
	}
	
}
