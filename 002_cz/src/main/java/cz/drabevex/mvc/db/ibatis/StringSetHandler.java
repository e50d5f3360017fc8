package cz.drabevex.mvc.db.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import cz.drabevex.mvc.bean.ConvertUtils;
import cz.drabevex.mvc.util.GenericTypeUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Set;

/**
 * TypeHandler pro struktury z Collections s podporou generik pro String typ.
 */
public class StringSetHandler
		implements TypeHandlerCallback {
	
	public Object getResult(ResultGetter getter)
			throws SQLException {
		return valueOf(getter.getString());
	}
	
	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
		Set<?> set = (Set<?>)parameter;
		if (set != null) {
			// Set.toString writes text such as "[a, b]"; reading it back relies on ConvertUtils
			// accepting that format.
			setter.setString(set.toString());
		} else {
			// A null set is stored as an empty string instead of SQL NULL.
			setter.setString("");
		}
	}
	
	/* API */
	
	private static final Type STRINGSET_TYPE = GenericTypeUtils.forCollection(Set.class, String.class);
	
	public Object valueOf(String value) {
		return ConvertUtils.convert(STRINGSET_TYPE, value);
	}
	
}
