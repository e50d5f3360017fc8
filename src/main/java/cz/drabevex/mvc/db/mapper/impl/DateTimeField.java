/*
 * Maps a date-time column to LocalDateTime by parsing its text with SqlUtil.SQL_DATETIME_PATTERN.
 * The same pattern formats inline literals, so reading and printing agree on one layout.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.impl.col.DateTimeColumn;
import cz.drabevex.mvc.db.mapper.impl.param.DateTimeParam;
import cz.drabevex.mvc.db.query.lang.SqlUtil;

import java.time.LocalDateTime;

/**
 * {@link LocalDateTime} field.
 *
 * @param <B> Bean/domain type
 */
public class DateTimeField<B> extends AbstractParsedField<B, LocalDateTime> {

	public DateTimeField(final BeanTable<B> table, final String c, final String p) {
		super(table, new DateTimeColumn(c), p, LocalDateTime.class);
	}

	@Override
	protected LocalDateTime parse(final String value) {
		// Everything from the first '.' on is cut off before parsing, so fractional seconds in the
		// column text are dropped from the value.
		final int millisIdx = value.indexOf('.');
		if (millisIdx != -1) {
			return LocalDateTime.parse(value.substring(0, millisIdx), SqlUtil.SQL_DATETIME_PATTERN);
		} else {
			return LocalDateTime.parse(value, SqlUtil.SQL_DATETIME_PATTERN);
		}
	}

	@Override
	protected String format(final LocalDateTime value) {
		return SqlUtil.str(value.format(SqlUtil.SQL_DATETIME_PATTERN));
	}

	@Override
	public ParamBinder param() {
		return DateTimeParam.INSTANCE;
	}
}
