/*
 * Binds Long values to prepared-statement parameters, registered with the base class under Long
 * and JdbcType.BIGINT.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * {@link ParamMapper} pro Long
 */
public class LongParam extends AbstractParam<Long> {
    
    public static final LongParam INSTANCE = new LongParam();

    /**
     * Vytvoří instanci
     */
    public LongParam() {
        super(Long.class, JdbcType.BIGINT);
    }

    @Override
    protected void setParam(PreparedStatement ps, int paramIndex, Long value) throws SQLException {
        // Unboxes the Long and binds it with setLong at the 1-based JDBC index.
        ps.setLong(paramIndex, value);
    }
}
