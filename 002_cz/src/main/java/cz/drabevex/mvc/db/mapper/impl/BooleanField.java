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
		// getBoolean returns false for SQL NULL, and wasNull is not consulted, so a NULL column
		// reaches the bean as false.
		return rs.getBoolean(idx);
	}

	@Override
	protected Boolean valueByName(final ResultSet rs, final String name) throws SQLException {
		return rs.getBoolean(name);
	}

	@Override
	public ParamBinder param() {
		return BooleanParam.INSTANCE;
	}
}
