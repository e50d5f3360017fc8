/*
 * Converts LocalDate to and from a date column, reading through java.sql.Date and writing ISO
 * text.
 */
package cz.drabevex.mvc.db.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;

/**
 * TypeHandler pro LocalDate.
 */
public class LocalDateHandler
		implements TypeHandlerCallback {
	
	public Object getResult(ResultGetter getter)
			throws SQLException {
		Date date = getter.getDate();
		return date != null ? date.toLocalDate() : null;
	}
	
	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
		LocalDate date = (LocalDate)parameter;
		if (date != null) {
			// toString gives ISO yyyy-MM-dd text, the same form LocalDate.parse in valueOf
			// accepts.
			setter.setString(date.toString());
		} else {
			// Null binds as a typed DATE null.
			setter.setNull(Types.DATE);
		}
	}
	
	public Object valueOf(String value) {
		return LocalDate.parse(value);
	}
	
}
