/*
 * Parameter that writes a given value into a PreparedStatement at a given position.
 */
package cz.drabevex.mvc.db.mapper.api;

import cz.drabevex.mvc.db.query.lang.api.Param;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface ParamBinder extends Param {
	void bindParam(PreparedStatement ps, int paramIndex, Object value) throws SQLException;
}
