/*
 * Bean table column tied to a property; it copies its ResultSet column into a bean and wraps a
 * bean's value as a parameter.
 */
package cz.drabevex.mvc.db.mapper.api;

import cz.drabevex.mvc.db.query.lang.api.FieldExpr;
import cz.drabevex.mvc.db.query.lang.api.SelectFieldExpr;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface TableField<B> extends FieldExpr, SelectFieldExpr {

	String getProperty();
	@Override
	BeanTable<B> getTable();
	ParamValue paramOf(B object);

	@Override
	TableField<B> at(int index);

	void mapField(B bean, ResultSet rs) throws SQLException;
}
