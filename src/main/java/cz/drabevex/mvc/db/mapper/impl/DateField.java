/*
 * Maps a date column to LocalDate by parsing its text form, and prints literals as quoted ISO
 * text.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.impl.col.DateColumn;
import cz.drabevex.mvc.db.mapper.impl.param.DateParam;
import cz.drabevex.mvc.db.query.lang.SqlUtil;

import java.time.LocalDate;

/**
 * {@link LocalDate} field.
 *
 * @param <B> Bean/domain type
 */
public class DateField<B> extends AbstractParsedField<B, LocalDate> {

	public DateField(final BeanTable<B> table, final String c, final String p) {
		super(table, new DateColumn(c), p, LocalDate.class);
	}

	@Override
	protected LocalDate parse(final String value) {
		// LocalDate.parse expects ISO yyyy-MM-dd and throws DateTimeParseException for any other
		// text.
		return LocalDate.parse(value);
	}

	@Override
	protected String format(final LocalDate value) {
		// Used when a value is printed inline; SqlUtil.str wraps the ISO text.
		return SqlUtil.str(value.toString());
	}

	@Override
	public ParamBinder param() {
		return DateParam.INSTANCE;
	}
}
