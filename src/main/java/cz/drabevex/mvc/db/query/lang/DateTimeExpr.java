/*
 * Turns a java.util.Date into a query expression built from the SQL timestamp text that DateUtils
 * produces.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.util.DateUtils;

import java.util.Date;

import static cz.drabevex.mvc.db.query.lang.SqlUtil.NO_ARGS;
import static cz.drabevex.mvc.db.query.lang.SqlUtil.str;

public class DateTimeExpr extends BaseExpr {

	public DateTimeExpr(Date date) {
		// The timestamp is placed in the expression text itself, with NO_ARGS given for the
		// arguments.
		super(str(DateUtils.printSqlTimestamp(date)), NO_ARGS);
	}
	
} //class DateTimeExpr
