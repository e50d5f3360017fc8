/*
 * Query parameter that knows the bean field it came from.
 */
package cz.drabevex.mvc.db.mapper.api;

import cz.drabevex.mvc.db.query.lang.api.Param;

public interface FieldParam <B, V> extends Param {
	BeanField<B, V> getField();
}
