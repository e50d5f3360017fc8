/*
 * Positioned column that can be re-indexed and turned into a query parameter.
 */
package cz.drabevex.mvc.db.mapper.api;

import cz.drabevex.mvc.db.query.lang.api.Column;
import cz.drabevex.mvc.db.query.lang.api.Param;

public interface Field extends Column {
	int getIndex();
	Param toParam();
	Field at(int index);
	Table getTable();
}
