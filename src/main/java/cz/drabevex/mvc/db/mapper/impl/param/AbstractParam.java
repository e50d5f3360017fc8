/*
 * Base for the typed parameter binders. Each one renders as a single "?" placeholder and lists
 * itself as its only argument, so a query built from it binds exactly one value through bindParam.
 * Subclasses supply the Java type, the JDBC type and the typed setter.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.bean.ConvertUtils;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.query.lang.BaseExpr;
import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;
import cz.drabevex.mvc.db.query.lang.api.Param;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public abstract class AbstractParam<V> extends BaseExpr implements ParamBinder {

	protected final Class<V> javaType;
	protected final JdbcType jdbcType;
	
	/**
	 * Built once per binder and holds this binder, so getArgs allocates nothing.
	 */
	private final List<Param> args = Collections.<Param>singletonList(this);
	
	public AbstractParam(Class<V> javaType, JdbcType type) {
		super("?", SqlUtil.NO_ARGS);
		this.javaType = javaType;
		this.jdbcType = type;
	}
	
	@Override
	public List<Param> getArgs() {
		return args;
	}
	
	@Override
	public JdbcType getJdbcType() {
		return jdbcType;
	}
	
	/**
	 * Converts the raw value to javaType first. When the conversion gives null, setNull is called
	 * with the JDBC type code, so setParam never receives null.
	 */
	@Override
	public void bindParam(PreparedStatement ps, int paramIndex, Object value) throws SQLException {
		V paramValue = ConvertUtils.convert(javaType, value);
		if(paramValue != null)
			setParam(ps, paramIndex, paramValue);
		else
			ps.setNull(paramIndex, jdbcType.type());
	}
	
	protected abstract void setParam(PreparedStatement ps, int paramIndex, V value) throws SQLException;
	
}
