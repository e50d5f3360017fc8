/*
 * Converts LocalTime to and from a time column, reading through java.sql.Time and writing ISO
 * text.
 */
package cz.drabevex.mvc.db.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.time.LocalTime;

/**
 * TypeHandler pro LocalTime.
 */
public class LocalTimeHandler
		implements TypeHandlerCallback {
	
	public Object getResult(ResultGetter getter)
			throws SQLException {
		Time time = getter.getTime();
		return time != null ? time.toLocalTime() : null;
	}
	
	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
		LocalTime time = (LocalTime)parameter;
		if (time != null) {
			// toString drops zero seconds, so half past nine is written as "09:30" rather than
			// "09:30:00"; LocalTime.parse in valueOf accepts both.
			setter.setString(time.toString());
		} else {
			// Null binds as a typed TIME null.
			setter.setNull(Types.TIME);
		}
	}
	
/* API */
	
	public Object valueOf(String value) {
		return LocalTime.parse(value);			
	}
	
}
