/*
 * Maps one enum constant to its name in a string column and back, with subclasses naming the enum
 * type.
 */
package cz.drabevex.mvc.db.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.lang3.StringUtils;

/**
 * Základní handler pro Enum.
 *
 * @param <E>
 */
public abstract class EnumTypeHandler<E extends Enum<E>>
		implements TypeHandlerCallback {
	
	/* implements */
	
	public Object getResult(ResultGetter getter)
			throws SQLException {
		return valueOf(getter.getString());
	}
	
	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
		// Null or any non-enum parameter is written as SQL NULL rather than failing.
		if (parameter instanceof Enum<?>) {
			Enum<?> constant = (Enum<?>)parameter;
			setter.setObject(constant.name());
		} else {
			setter.setNull(Types.NULL);
		}
	}
	
	/* API */
	
	protected abstract Class<E> getEnumClass();
	
	public Object valueOf(String value) {
		// A null or blank column gives null; any other text must be an exact constant name or
		// Enum.valueOf throws.
		if (StringUtils.isNotBlank(value)) {
			return Enum.valueOf(getEnumClass(), value);
		} else {
			return null;
		}
	}
	
}
