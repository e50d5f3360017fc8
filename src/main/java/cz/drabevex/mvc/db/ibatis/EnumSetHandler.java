/*
 * Stores an EnumSet as one string column of comma-joined constant names and reads it back, with
 * subclasses naming the enum type.
 */
package cz.drabevex.mvc.db.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.util.EnumSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Základní handler pro EnumSet.
 *
 * @param <E>
 */
public abstract class EnumSetHandler<E extends Enum<E>>
		implements TypeHandlerCallback {
	
	/* implements */
	
	public Object getResult(ResultGetter getter)
			throws SQLException {
		return valueOf(getter.getString());
	}
	
	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
		
		EnumSet<E> es = (EnumSet<E>)parameter;
		if (es != null) {
			StringBuilder buf = new StringBuilder();
			// An EnumSet iterates in declaration order, so for constants declared A then B, a set
			// holding B and A is written as A,B.
			for (Enum<E> e : es) {
				if (buf.length() > 0)
					buf.append(",");
				buf.append(e.name());
			}
			setter.setString(buf.toString());
		} else {
			// A null set is written as an empty string, not SQL NULL, and valueOf reads that back
			// as an empty set.
			setter.setString("");
		}
		
	}
	
	/* API */
	
	protected abstract Class<E> getEnumClass();
	
	public Object valueOf(String value) {
		EnumSet<E> es = EnumSet.noneOf(getEnumClass());
		if (StringUtils.isNotBlank(value)) {
			// Pieces are not trimmed, so each must match a constant name exactly or Enum.valueOf
			// throws IllegalArgumentException.
			for (String v : value.split("[,]"))
				es.add(Enum.valueOf(getEnumClass(), v));
		}
		return es;
	}
	
}
