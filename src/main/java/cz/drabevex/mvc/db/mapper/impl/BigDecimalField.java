/*
 * Maps a decimal column to BigDecimal. The constructors pass size and precision, and optionally
 * nullability and a default value, to BigDecimalColumn. Values are read with JDBC getBigDecimal,
 * which returns null for SQL NULL, so no wasNull check is needed. Being numeric, the field also
 * supports plus and minus expressions.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.impl.col.BigDecimalColumn;
import cz.drabevex.mvc.db.mapper.impl.param.BigDecimalParam;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * {@link java.math.BigDecimal} field.
 *
 * @param <B> Bean/domain type
 */
public class BigDecimalField<B> extends AbstractNumericField<B, BigDecimal> {

	/**
	 * size and prec go unchanged into the column and come back through getSize and getPrecision.
	 */
	public BigDecimalField(final BeanTable<B> table, final String c, final String p, final int size, final int prec) {
		super(table, new BigDecimalColumn(c, size, prec), p, BigDecimal.class);
	}

	public BigDecimalField(final BeanTable<B> table, final String c, final String p, final int size, final int prec, final boolean nullable) {
		super(table, new BigDecimalColumn(c, size, prec, nullable), p, BigDecimal.class);
	}

	public BigDecimalField(final BeanTable<B> table, final String c, final String p, final int size, final int prec, final boolean nullable, final BigDecimal defVal) {
		super(table, new BigDecimalColumn(c, size, prec, nullable, defVal), p, BigDecimal.class);
	}

	@Override
	protected BigDecimal valueByIndex(final ResultSet rs, final int idx) throws SQLException {
		return rs.getBigDecimal(idx);
	}

	@Override
	protected BigDecimal valueByName(final ResultSet rs, final String name) throws SQLException {
		return rs.getBigDecimal(name);
	}

	/**
	 * The binder is a single shared instance, like those of the other field types.
	 */
	@Override
	public ParamBinder param() {
		return BigDecimalParam.INSTANCE;
	}
}
