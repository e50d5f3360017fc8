/*
 * Defines DATE columns with no default value, nullable unless the second constructor says
 * otherwise.
 */
package cz.drabevex.mvc.db.mapper.impl.col;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

public class DateColumn extends BaseColumn {
	
	public DateColumn(String c) {
		super(c, JdbcType.DATE, true, null);
	}
	
	public DateColumn(String c, boolean nullable) {
		super(c, JdbcType.DATE, nullable, null);
	}
	
}
