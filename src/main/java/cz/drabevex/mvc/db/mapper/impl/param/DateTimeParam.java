/*
 * Binds LocalDateTime values for DATETIME parameters as text formatted with
 * SqlUtil.SQL_DATETIME_PATTERN. Every bound date-time therefore follows that one pattern.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.LocalDateTime;

public class DateTimeParam extends AbstractParam<LocalDateTime> {

	public static final DateTimeParam INSTANCE = new DateTimeParam();
	
	public DateTimeParam() {
		super(LocalDateTime.class, JdbcType.DATETIME);
	}
	
	/**
	 * Null never reaches this method: AbstractParam has converted the input to LocalDateTime and
	 * sent null to setNull.
	 */
	@Override
	protected void setParam(PreparedStatement ps, int paramIndex, LocalDateTime value) throws SQLException {
		ps.setString(paramIndex, value.format(SqlUtil.SQL_DATETIME_PATTERN));
	}
	
}
