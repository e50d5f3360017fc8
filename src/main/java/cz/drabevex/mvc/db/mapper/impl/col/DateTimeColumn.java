/*
 * Defines DATETIME columns with no default value, nullable by default or as the second constructor
 * chooses.
 */
package cz.drabevex.mvc.db.mapper.impl.col;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

public class DateTimeColumn extends BaseColumn {
	
	public DateTimeColumn(String c) {
		super(c, JdbcType.DATETIME, true, null);
	}
	
	public DateTimeColumn(String c, boolean nullable) {
		super(c, JdbcType.DATETIME, nullable, null);
	}
	
}
