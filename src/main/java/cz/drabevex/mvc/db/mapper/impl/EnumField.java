/*
 * Stores an enum as the name of its constant in a text column. Reading turns the string back into
 * a constant with Enum.valueOf. Printing and the typed eq and ne use name(), so stored and
 * compared values match. startsWith and endsWith build LIKE conditions on that text.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.impl.col.EnumColumn;
import cz.drabevex.mvc.db.mapper.impl.param.EnumParam;
import cz.drabevex.mvc.db.query.lang.BinaryCond;
import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.StringExprFragment;
import cz.drabevex.mvc.db.query.lang.api.Cond;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

/**
 * {@link Enum} field.
 *
 * @param <B> Bean/domain type
 * @param <E> Enum type
 */
public class EnumField<B, E extends Enum<E>> extends AbstractField<B, E> {

	public static final int DEFAULT_SIZE = 50;

	public EnumField(final BeanTable<B> table, final String c, final String p, final Class<E> enumType) {
		super(table, new EnumColumn(c, enumType), p, enumType);
	}

	/**
	 * The enum class comes from getDeclaringClass, which gives the enum type even for constants
	 * that have their own bodies.
	 */
	public EnumField(final BeanTable<B> table, final String c, final String p, final E enumConst) {
		super(table, new EnumColumn(c, enumConst), p, enumConst.getDeclaringClass());
	}

	@Override
	protected E valueByIndex(final ResultSet rs, final int idx) throws SQLException {
		return toEnum(rs.getString(idx));
	}

	@Override
	protected E valueByName(final ResultSet rs, final String name) throws SQLException {
		return toEnum(rs.getString(name));
	}

	protected E toEnum(final String val) {
		// A null or blank column gives null. Otherwise the name must match a constant exactly,
		// including case, or Enum.valueOf throws IllegalArgumentException.
		if (StringUtils.isNotBlank(val)) {
            return Enum.valueOf(getJavaType(), val);
        } else {
            return null;
        }
	}

	@Override
	protected String format(final E value) {
		return SqlUtil.str(value.name());
	}

	/**
	 * Delegates to the String overload, so the comparison uses the same name that format writes.
	 */
	public final Cond eq(final E value) {
		return eq(value.name());
	}

	public final Cond ne(final E value) {
		return ne(value.name());
	}

	public final Cond startsWith(final String s) {
		// Example: startsWith("ACT") compares the column with LIKE against "ACT%". s is appended
		// as given, so % or _ inside it act as wildcards.
		return new BinaryCond(this, " LIKE ", new StringExprFragment(s + "%"));
	}

	public final Cond endsWith(final String s) {
		return new BinaryCond(this, " LIKE ", new StringExprFragment("%" + s));
	}

	@Override
	public ParamBinder param() {
		return EnumParam.INSTANCE;
	}
}
