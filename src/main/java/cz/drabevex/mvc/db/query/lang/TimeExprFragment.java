/*
 * Quoted SQL time literal built from either a Date or a LocalTime, with no parameters.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.util.DateUtils;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class TimeExprFragment extends BaseDateTimeExpr {

	public TimeExprFragment(final Date time) {
		super(SqlUtil.str(DateUtils.printSqlTime(time)), SqlUtil.NO_ARGS);
	}

	public TimeExprFragment(final LocalTime time) {
		// ISO_LOCAL_TIME always prints seconds for a LocalTime and adds a fraction only when nanos
		// are non-zero: 09:30 gives 09:30:00 and 09:30:00.5 gives 09:30:00.5.
		super(SqlUtil.str(time.format(DateTimeFormatter.ISO_LOCAL_TIME)), SqlUtil.NO_ARGS);
	}

}
