/*
 * Stores a time of day as one integer in hhmmss form and reads it back as an MVCTime holding only
 * hours and minutes.
 */
package cz.drabevex.mvc.db.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import cz.drabevex.mvc.util.datetime.MVCTime;
import cz.drabevex.mvc.util.datetime.MVCTimeInstant;

import java.sql.SQLException;
import java.sql.Types;

/**
 * TypeHandler pro MVCTime/MVCTimeInstant body.
 */
public class MVCTimeTypeHandler implements TypeHandlerCallback {

	@Override
	public Object getResult(ResultGetter getter) throws SQLException {
		String time = getter.getString();
		// SQL NULL, a null string and an empty string all give null instead of reaching parseInt.
		if ((time != null && !getter.wasNull()) && time.length() != 0)
			return valueOf(time);
		else
			return null;
	}

	@Override
	public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
		MVCTimeInstant instant = (MVCTimeInstant) parameter;
		// Packs 9:05:30 as 9*10000 + 5*100 + 30 = 90530; a null parameter becomes SQL NULL.
		if (instant != null)
			setter.setInt(instant.hours() * 10000 + instant.minutes() * 100 + instant.seconds());
		else
			setter.setNull(Types.NULL);
	}

	@Override
	public Object valueOf(String time) {
		// Text that is not a plain integer makes parseInt throw NumberFormatException.
		int hhmmss = Integer.parseInt(time);
		// Unpacking 90530 gives hhmm 905 and hours 9, so the minutes are 905 % 100 = 5; the
		// seconds are dropped.
		int hhmm = hhmmss / 100;
		int hours = hhmm / 100;
		return new MVCTime(hours, hhmm % 100);
	}
}
