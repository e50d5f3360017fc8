/*
 * Maps a boolean column to Boolean, reading with JDBC getBoolean and binding parameters through
 * BooleanParam.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.impl.col.BooleanColumn;
import cz.drabevex.mvc.db.mapper.impl.param.BooleanParam;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * {@link Boolean} field.
 *
 * @param <B> Bean/domain type
 */
public class BooleanField<B> extends AbstractField<B, Boolean> {

	public BooleanField(final BeanTable<B> table, final String c, final String p) {
		super(table, new BooleanColumn(c), p, Boolean.class);
	}

	@Override
	protected Boolean valueByIndex(final ResultSet rs, final int idx) throws SQLException {
		// getBoolean returns false for SQL NULL, so wasNull is consulted and a NULL column
		// reaches the bean as null.
		final boolean value = rs.getBoolean(idx);
		return rs.wasNull() ? null : value;
	}

	@Override
	protected Boolean valueByName(final ResultSet rs, final String name) throws SQLException {
		final boolean value = rs.getBoolean(name);
		return rs.wasNull() ? null : value;
	}

	@Override
	public ParamBinder param() {
		return BooleanParam.INSTANCE;
	}
}
