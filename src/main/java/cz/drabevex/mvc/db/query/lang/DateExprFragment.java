/*
 * Date literal embedded in the SQL text with no bind arguments: a java.util.Date goes through
 * DateUtils.printSqlDate, and a LocalDate is formatted as ISO yyyy-MM-dd; each result is passed to
 * SqlUtil.str.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.util.DateUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class DateExprFragment extends BaseDateTimeExpr {

    public DateExprFragment(Date date){
        super(SqlUtil.str(DateUtils.printSqlDate(date)), SqlUtil.NO_ARGS);
    }

    public DateExprFragment(LocalDate date){
        super(SqlUtil.str(date.format(DateTimeFormatter.ISO_LOCAL_DATE)), SqlUtil.NO_ARGS);
    }
}
