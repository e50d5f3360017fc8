/*
 * Binds Integer values to prepared-statement parameters, registered with the base class under
 * Integer and JdbcType.INTEGER.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * {@link ParamMapper} pro Integer
 */
public class IntegerParam extends AbstractParam<Integer> {
    
    public static final IntegerParam INSTANCE = new IntegerParam();

    /**
     * Vytvoří instanci
     */
    public IntegerParam() {
        super(Integer.class, JdbcType.INTEGER);
    }

    @Override
    protected void setParam(PreparedStatement ps, int paramIndex, Integer value) throws SQLException {
        // Unboxes the Integer and binds it with setInt at the given 1-based JDBC index.
        ps.setInt(paramIndex, value);
    }
}
