/*
 * Maps each SQL column type to its java.sql.Types code and the set of Java classes it accepts.
 * Both are fixed when the constants are built and read through type() and compatibleJavaTypes().
 * The codes are not unique: DATETIME and TIMESTAMP share TIMESTAMP, and VARCHAR, ENUM and SET all
 * use VARCHAR. A Java class can also fit several constants; for example, int.class appears under
 * TINYINT, SMALLINT, INTEGER, BIGINT and NUMERIC.
 */
package cz.drabevex.mvc.db.query.lang.api;

import cz.drabevex.mvc.util.CollectionUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;
import java.util.BitSet;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public enum JdbcType {

	// numeric non decimal

	BIT(Types.BIT, BitSet.class, Byte.class, byte.class),

	BOOLEAN(Types.BOOLEAN, Boolean.class, boolean.class),

	TINYINT(Types.TINYINT, Integer.class, int.class, Short.class, short.class, Byte.class, byte.class),

	SMALLINT(Types.SMALLINT, Integer.class, int.class, Short.class, short.class),

	INTEGER(Types.INTEGER, Long.class, long.class, Integer.class, int.class),

	BIGINT(Types.BIGINT, BigInteger.class, Long.class, long.class, Integer.class, int.class),

	NUMERIC(Types.NUMERIC, BigInteger.class, Long.class, long.class, Integer.class, int.class),

	// numeric decimal

	REAL(Types.REAL, Double.class, double.class),

	FLOAT(Types.FLOAT, Double.class, double.class, Float.class, float.class),

	DOUBLE(Types.DOUBLE, Double.class, double.class),

	DECIMAL(Types.DECIMAL, BigDecimal.class),

	// blob binary

	BINARY(Types.BINARY, byte[].class),

	VARBINARY(Types.VARBINARY, byte[].class),

	BLOB(Types.BLOB, byte[].class),

	// text

	CHAR(Types.CHAR, String.class),

	VARCHAR(Types.VARCHAR, String.class),

	TEXT(Types.LONGVARCHAR, String.class),

	// date and time

	DATE(Types.DATE, java.util.Date.class, java.time.LocalDate.class),

	TIME(Types.TIME, java.util.Date.class, java.time.LocalTime.class),

	/**
	 * Same code and Java classes as TIMESTAMP, so the two constants can only be told apart by
	 * name.
	 */
	DATETIME(Types.TIMESTAMP, java.util.Date.class, java.time.LocalDateTime.class),

	TIMESTAMP(Types.TIMESTAMP, java.util.Date.class, java.time.LocalDateTime.class),

	// specific

	ENUM(Types.VARCHAR, Enum.class),

	SET(Types.VARCHAR, EnumSet.class),

	;

	private final int type;

	private final Set<Class<?>> compatible;

	/**
	 * A constant declared with no arguments would get the VARCHAR code and accept only String.
	 */
	private JdbcType() {
		this(Types.VARCHAR, String.class);
	}

	private JdbcType(final int type, final Class<?>...javaTypes) {
		this.type = type;
		compatible = CollectionUtils.newSet(javaTypes);
	}

	public int type() {
		return type;
	}

	/**
	 * Returns the field itself, as built by CollectionUtils.newSet.
	 */
	public Collection<Class<?>> compatibleJavaTypes() {
		return compatible;
	}

}
