/*
 * Binds Boolean values as BOOLEAN parameters through the shared INSTANCE. AbstractParam has
 * already converted the value and sent null to setNull.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BooleanParam extends AbstractParam<Boolean> {

	public static final BooleanParam INSTANCE = new BooleanParam();
	
	public BooleanParam() {
		super(Boolean.class, JdbcType.BOOLEAN);
	}
	
	@Override
	protected void setParam(PreparedStatement ps, int paramIndex, Boolean value) throws SQLException {
		// value is never null here because null goes to setNull, so this unboxing cannot throw.
		ps.setBoolean(paramIndex, value.booleanValue());
	}
	
}
