/*
 * Converts LocalDateTime to and from a timestamp column, reading through java.sql.Timestamp and
 * writing formatted text.
 */
package cz.drabevex.mvc.db.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import cz.drabevex.mvc.db.query.lang.SqlUtil;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;

/**
 * TypeHandler pro LocalDateTime.
 */
public class LocalDateTimeHandler
		implements TypeHandlerCallback {
	
	public Object getResult(ResultGetter getter)
			throws SQLException {
		Timestamp timestamp = getter.getTimestamp();
		// A null timestamp from the column gives null.
		return timestamp != null ? timestamp.toLocalDateTime() : null;
	}
	
	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
		LocalDateTime datetime = (LocalDateTime)parameter;
		if (datetime != null) {
			// Writing and valueOf share SqlUtil.SQL_DATETIME_PATTERN, so changing that pattern
			// changes both directions together; text in any other layout fails to parse.
			setter.setString(datetime.format(SqlUtil.SQL_DATETIME_PATTERN));
		} else {
			// Null binds as a typed TIMESTAMP null.
			setter.setNull(Types.TIMESTAMP);
		}
	}
	
	public Object valueOf(String value) {
		return LocalDateTime.parse(value, SqlUtil.SQL_DATETIME_PATTERN);
	}
	
}
