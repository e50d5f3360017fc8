/*
 * Binds enum values to prepared-statement parameters by constant name, registered with the base
 * class under Enum and JdbcType.ENUM.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.query.lang.api.JdbcType;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * {@link ParamMapper} pro výčtový typ
 */
public class EnumParam extends AbstractParam<Enum> {
    
    /**
     * instance
     */
    public static final EnumParam INSTANCE = new EnumParam();
    
    /**
     * Vytvoří instanci
     */
    public EnumParam() {
        super(Enum.class, JdbcType.ENUM);
    }

    @Override
    protected void setParam(PreparedStatement ps, int paramIndex, Enum value) throws SQLException {
        if (value != null) {
            // name() rather than toString(), so an overridden toString never changes what is
            // stored.
            ps.setString(paramIndex, value.name());
        } else {
            ps.setNull(paramIndex, JdbcType.ENUM.type());
        }
    }
}
