/*
 * Exposes a bean property of type V built from another field's raw value of type S. Reads go to
 * the source field and are then converted by FieldMapper.mapFrom. The source field also serves as
 * the Column, so name, JDBC type and metadata come from it. Parameters are bound through the
 * source field, with the mapped value treated as the source field's bean.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.FieldMapper;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.api.ParamValue;
import cz.drabevex.mvc.db.mapper.impl.param.BeanParamValue;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Mapped field.
 *
 * @param <B> Bean/domain type of parent field
 * @param <V> Value type
 * @param <S> Source field type
 */
public class MappedField<B, V, S> extends AbstractField<B, V> {

	/**
	 * Source field whose bean type is this field's value type; it reads the column and extracts S
	 * from a V.
	 */
	final AbstractField<V, S> field;
	final FieldMapper<V, S> fm;
	final boolean insertable;

	/**
	 * Such a field reports isField as false.
	 */
	public MappedField(final BeanTable<B> table, final AbstractField<V, S> field, final FieldMapper<V, S> fm, final String p, final Class<V> type) {
		this(table, field, fm, p, type, false);
	}

	public MappedField(final BeanTable<B> table, final AbstractField<V, S> field, final FieldMapper<V, S> fm, final String p, final Class<V> type, boolean column) {
		// The source field is passed as the column, and accessors for p are looked up on the
		// table's domain type.
		super(table, field, p, type);
		this.field = field;
		this.fm = fm;
		// The constructor flag named column is kept here and returned by isField.
		this.insertable = column;
	}

	@Override
	public ParamValue paramOf(final B bean) {
		// get(bean) yields the V, which the source field then treats as its own bean to extract
		// the S for binding.
		return new BeanParamValue<>(get(bean), field);
	}

	@Override
	protected V valueByIndex(final ResultSet rs, final int idx) throws SQLException {
		return fm.mapFrom(field.valueByIndex(rs, idx));
	}

	@Override
	protected V valueByName(final ResultSet rs, final String name) throws SQLException {
		// The raw value is read under the given name by the source field, then converted; a null
		// raw value is handed to fm as is.
		return fm.mapFrom(field.valueByName(rs, name));
	}

	@Override
	public ParamBinder param() {
		return field.param();
	}

	@Override
	public boolean isField() {
		return insertable;
	}
}
