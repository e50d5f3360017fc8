/*
 * Timestamp literal with no bind arguments, built from a java.util.Date via
 * DateUtils.printSqlTimestamp or from a LocalDateTime via SqlUtil.SQL_DATETIME_PATTERN, then
 * passed to SqlUtil.str.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.util.DateUtils;

import java.time.LocalDateTime;
import java.util.Date;

public class DateTimeExprFragment extends BaseDateTimeExpr {

    public DateTimeExprFragment(Date date){
        super(SqlUtil.str(DateUtils.printSqlTimestamp(date)), SqlUtil.NO_ARGS);
    }

    public DateTimeExprFragment(LocalDateTime date){
        super(SqlUtil.str(date.format(SqlUtil.SQL_DATETIME_PATTERN)), SqlUtil.NO_ARGS);
    }
}
