/*
 * Holds the fixed definition of one table column: name, JDBC type, size, precision, nullability,
 * default expression and key flags. Each shorter constructor fills in what it lacks, using zero
 * sizes and false key flags, and chains down to the full one.
 */
package cz.drabevex.mvc.db.mapper.impl.col;

import cz.drabevex.mvc.db.query.lang.api.Column;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;

public class BaseColumn implements Column {
	
	protected final String name;
	protected final JdbcType type;
	protected final int size;
	protected final int precision;
	protected final boolean nullable;
	protected final Expr defaultValue;
	protected final boolean primaryKey;
	protected final boolean autoInc;
	
	/**
	 * The only constructor that assigns fields; every other constructor ends here.
	 */
	protected BaseColumn(String c, JdbcType type, int size, int prec, boolean nl, Expr defVal, boolean pk, boolean auto) {
		name = c;
		this.type = type;
		this.size = size;
		this.precision = prec;
		this.nullable = nl;
		this.defaultValue = defVal;
		this.primaryKey = pk;
		this.autoInc = auto;
	}
	
	/**
	 * For types without a length, size and precision become 0 but the key flags are kept.
	 */
	protected BaseColumn(String c, JdbcType type, boolean nl, Expr defVal, boolean pk, boolean auto) {
		this(c, type, 0, 0, nl, defVal, pk, auto);
	}
	
	/**
	 * Columns built through this constructor or the shorter ones are never primary keys or
	 * auto-increment.
	 */
	protected BaseColumn(String c, JdbcType type, int size, int prec, boolean nl, Expr defVal) {
		this(c, type, size, prec, nl, defVal, false, false);
	}
	
	protected BaseColumn(String c, JdbcType type, int size, boolean nl, Expr defVal) {
		this(c, type, size, 0, nl, defVal);
	}
	
	protected BaseColumn(String c, JdbcType type, boolean nl, Expr defVal) {
		this(c, type, 0, nl, defVal);
	}

	@Override
	public String getColumn() {
		return name;
	}

	@Override
	public JdbcType getJdbcType() {
		return type;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public int getPrecision() {
		return precision;
	}

	@Override
	public boolean isNullable() {
		return nullable;
	}

	@Override
	public Expr getDefaultValue() {
		return defaultValue;
	}

	@Override
	public boolean isPrimaryKey() {
		return primaryKey;
	}

	@Override
	public boolean isAutoInc() {
		return autoInc;
	}

	/**
	 * Every column built from this class reports true here.
	 */
	@Override
	public boolean isField() {
		return true;
	}
	
	/**
	 * The base returns null because it lists no allowed values; EnumColumn overrides this with its
	 * constant names.
	 */
	@Override
	public String[] getValues() {
		return null;
	}
	
}
