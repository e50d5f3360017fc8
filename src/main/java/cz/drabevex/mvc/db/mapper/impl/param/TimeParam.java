/*
 * Binds LocalTime values to prepared-statement parameters, registered under JdbcType.TIME but sent
 * as text.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * {@link ParamMapper} pro {@link LocalTime}
 */
public class TimeParam extends AbstractParam<LocalTime> {
    
    public static final TimeParam INSTANCE = new TimeParam();

    /**
     * Vytvoří instanci
     */
    public TimeParam() {
        super(LocalTime.class, JdbcType.TIME);
    }

    @Override
    protected void setParam(PreparedStatement ps, int paramIndex, LocalTime value) throws SQLException {
        // ISO_LOCAL_TIME writes 14:05 as 14:05:00 and adds a fraction only for non-zero nanos,
        // e.g. 14:05:30.25.
        ps.setString(paramIndex, value.format(DateTimeFormatter.ISO_LOCAL_TIME));
    }
}
