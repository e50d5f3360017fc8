package cz.drabevex.mvc.db.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import cz.drabevex.mvc.bean.ConvertUtils;
import cz.drabevex.mvc.util.GenericTypeUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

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
			// Written as "a,b", the comma-separated form that ConvertUtils reads back (Set.toString
			// would give "[a, b]", which reads back as "[a" and "b]").
			setter.setString(StringUtils.join(set, ','));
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
