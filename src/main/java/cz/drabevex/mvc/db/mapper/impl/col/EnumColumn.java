/*
 * Defines ENUM columns that keep the names of every constant of an enum type. The names are stored
 * in declaration order and returned from getValues.
 */
package cz.drabevex.mvc.db.mapper.impl.col;

import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;

public class EnumColumn extends BaseColumn {
	
	private final String[] values;
	
	public EnumColumn(String c, Class<? extends Enum<?>> enumType) {
		super(c, JdbcType.ENUM, true, null);
		this.values = enumValues(enumType);
	}

	/**
	 * This form is not nullable. The enum type comes from the default's declaring class, so
	 * constants with their own bodies still yield the enum's names.
	 */
	public EnumColumn(String c, Enum<?> defVal) {
		super(c, JdbcType.ENUM, false, SqlUtil.literal(defVal));
		this.values = enumValues(defVal.getDeclaringClass());
	}
	
	/**
	 * The array length equals the constant count, and each slot takes the constant's name() in
	 * getEnumConstants order.
	 */
	private static String[] enumValues(Class<? extends Enum<?>> enumType) {
		Enum<?>[] enumConstants = enumType.getEnumConstants();
		String[] values = new String[enumConstants.length];
		int i = 0;
		for(Enum<?> ec : enumConstants)
			values[i++] = ec.name();
		return values;
	}
	
	@Override
	public String[] getValues() {
		return values;
	}
	
}
