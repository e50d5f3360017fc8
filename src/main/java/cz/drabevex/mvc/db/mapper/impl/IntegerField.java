/*
 * Maps an integer column to Integer through JDBC getInt, SQL NULL to null. The second constructor
 * also sets nullability, default value, primary-key and auto-increment flags on the column.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.impl.col.IntegerColumn;
import cz.drabevex.mvc.db.mapper.impl.param.IntegerParam;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * {@link Integer} field.
 *
 * @param <B> Bean/domain type
 */
public class IntegerField<B> extends AbstractNumericField<B, Integer> {

	public IntegerField(final BeanTable<B> table, final String c, final String p) {
		super(table, new IntegerColumn(c), p, Integer.class);
	}

	public IntegerField(final BeanTable<B> table, final String c, final String p, final boolean nullable, final int defVal, final boolean pk, final boolean auto) {
		super(table, new IntegerColumn(c, nullable, defVal, pk, auto), p, Integer.class);
	}

	@Override
	protected Integer valueByIndex(final ResultSet rs, final int idx) throws SQLException {
		// getInt returns 0 for SQL NULL, so wasNull turns a NULL column back into null. A setter
		// taking int is still found through the primitive fallback in initAccessors.
		final int value = rs.getInt(idx);
		return rs.wasNull() ? null : value;
	}

	@Override
	protected Integer valueByName(final ResultSet rs, final String name) throws SQLException {
		final int value = rs.getInt(name);
		return rs.wasNull() ? null : value;
	}

	@Override
	public ParamBinder param() {
		return IntegerParam.INSTANCE;
	}
}
