/*
 * Stores a Commons Lang Fraction as text in its proper form and parses it back.
 */
package cz.drabevex.mvc.db.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.lang3.math.Fraction;

/**
 * TypeHandler pro Fraction body.
 */
public class FractionHandler implements TypeHandlerCallback {
	
	public Object getResult(ResultGetter getter)
			throws SQLException {
		String fracStr = getter.getString();
		// SQL NULL, a null string and an empty string all map to null without parsing.
		if ((fracStr != null && !getter.wasNull()) && fracStr.length() != 0)
			return valueOf(fracStr);
		else
			return null;
	}
	
	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
		Fraction frac = (Fraction)parameter;
		// Proper form splits out the whole part, so 7/4 is written as "1 3/4", a form getFraction
		// parses back; null becomes SQL NULL.
		if (frac != null)
			setter.setString(frac.toProperString());
		else
			setter.setNull(Types.NULL);
	}
	
	public Object valueOf(String value) {
		return Fraction.getFraction(value);
	}
	
}
