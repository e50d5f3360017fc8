/*
 * Binds LocalDate values for DATE parameters, passing them to the statement as text rather than as
 * date objects.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.LocalDate;

public class DateParam extends AbstractParam<LocalDate> {
	
	public static final DateParam INSTANCE = new DateParam();
	
	public DateParam() {
		super(LocalDate.class, JdbcType.DATE);
	}

	/**
	 * LocalDate.toString gives the zero-padded ISO year-month-day form, and that string is what
	 * gets sent.
	 */
	@Override
	protected void setParam(PreparedStatement ps, int paramIndex, LocalDate value) throws SQLException {
		ps.setString(paramIndex, value.toString());
	}
	
}
