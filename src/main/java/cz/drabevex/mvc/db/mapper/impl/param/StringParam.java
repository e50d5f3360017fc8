/*
 * Binds String values to prepared-statement parameters, registered with the base class under
 * String and JdbcType.VARCHAR.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * {@link ParamMapper} pro String
 */
public class StringParam extends AbstractParam<String> {
    
    public static final StringParam INSTANCE = new StringParam();

    /**
     * Vytvoří instanci
     */
    public StringParam() {
        super(String.class, JdbcType.VARCHAR);
    }

    @Override
    protected void setParam(PreparedStatement ps, int paramIndex, String value) throws SQLException {
        // Passed to setString unchanged; this method does no trimming and no check against the
        // column size.
        ps.setString(paramIndex, value);
    }
}
