/*
 * Reads an existing field's column by its position in the result set rather than by name, and
 * leaves bean access and parameter binding to the wrapped field. Instances are made by
 * AbstractField.at.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.ParamBinder;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wrapper of existing field that is indexed with number.
 *
 * @param <B> Bean/domain type
 * @param <V> Value type
 */
class IndexedFieldWrapper<B, V> extends AbstractField<B, V> {

	final AbstractField<B, V> field;
	final int index;

	public IndexedFieldWrapper(final AbstractField<B, V> f, final int col) {
		// accessors is false because set and get are forwarded to the wrapped field.
		super(f.table, f.column, f.property, f.javaType, false);
		// JDBC numbers columns from 1, so 0 and negative values are rejected.
		if (col <= 0) throw new IllegalArgumentException("Illegal column index, it must be positive");
		this.index = col;
		this.field = f;
	}

	@Override
	protected V value(final ResultSet rs) throws SQLException {
		return valueByIndex(rs, index);
	}

	@Override
	public void set(final B bean, final V value) {
		field.set(bean, value);
	}

	@Override
	public V get(final B bean) {
		return field.get(bean);
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public ParamBinder param() {
		return field.param();
	}

	@Override
	protected V valueByIndex(final ResultSet rs, final int idx) throws SQLException {
		return field.valueByIndex(rs, index);
	}

	@Override
	protected V valueByName(final ResultSet rs, final String name) throws SQLException {
		return field.valueByIndex(rs, index);
	}
}
