/*
 * Binds BigDecimal values as DECIMAL parameters with setBigDecimal. The shared INSTANCE serves
 * every caller, and AbstractParam handles conversion and nulls.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BigDecimalParam extends AbstractParam<BigDecimal> {

	public static final BigDecimalParam INSTANCE = new BigDecimalParam();
	
	public BigDecimalParam() {
		super(BigDecimal.class, JdbcType.DECIMAL);
	}
	
	@Override
	protected void setParam(PreparedStatement ps, int paramIndex, BigDecimal value) throws SQLException {
		ps.setBigDecimal(paramIndex, value);
	}
	
}
