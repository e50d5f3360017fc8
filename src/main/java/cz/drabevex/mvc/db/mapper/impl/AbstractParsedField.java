/*
 * Reads the column as text and converts it with the subclass's parse method, for types whose value
 * is built from its string form on the Java side. Reads by index and by name both go through
 * parseValue, so NULL handling is in one place.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.query.lang.api.Column;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Parses source string.
 *
 * @param <B> Bean/domain type
 * @param <V> Value type
 */
public abstract class AbstractParsedField<B, V> extends AbstractField<B, V> {

	public AbstractParsedField(final BeanTable<B> table, final Column col, final String p, final Class<V> javaType) {
		super(table, col, p, javaType);
	}

	@Override
	protected V valueByIndex(final ResultSet rs, final int idx) throws SQLException {
		final String value = rs.getString(idx);
		return parseValue(value, rs);
	}

	@Override
	protected V valueByName(final ResultSet rs, final String name) throws SQLException {
		final String value = rs.getString(name);
		return parseValue(value, rs);
	}

	private V parseValue(final String value, final ResultSet rs) throws SQLException {
		// wasNull is checked right after getString and before any other read on rs, so parse only
		// ever gets non-null text.
		if (value != null && !rs.wasNull()) {
			return parse(value);
		} else {
			return null;
		}
	}

	protected abstract V parse(final String value);
}
