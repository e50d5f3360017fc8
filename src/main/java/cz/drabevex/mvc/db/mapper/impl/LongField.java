/*
 * Maps a long column to Long through JDBC getLong, with the same choice of constructors as
 * IntegerField.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.impl.col.LongColumn;
import cz.drabevex.mvc.db.mapper.impl.param.LongParam;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * {@link Long} field.
 *
 * @param <B> Bean/domain type
 */
public class LongField<B> extends AbstractNumericField<B, Long> {

	public LongField(final BeanTable<B> table, final String c, final String p) {
		super(table, new LongColumn(c), p, Long.class);
	}

	/**
	 * The default value is taken as int and passed to LongColumn.
	 */
	public LongField(final BeanTable<B> table, final String c, final String p, final boolean nullable, final int defVal, final boolean pk, final boolean auto) {
		super(table, new LongColumn(c, nullable, defVal, pk, auto), p, Long.class);
	}

	@Override
	protected Long valueByIndex(final ResultSet rs, final int idx) throws SQLException {
		// getLong returns 0 for SQL NULL, so wasNull is checked and a NULL column reaches the
		// bean as null.
		final long v = rs.getLong(idx);
		return rs.wasNull() ? null : v;
	}

	@Override
	protected Long valueByName(final ResultSet rs, final String name) throws SQLException {
		final long v = rs.getLong(name);
		return rs.wasNull() ? null : v;
	}

	@Override
	public ParamBinder param() {
		return LongParam.INSTANCE;
	}
}
