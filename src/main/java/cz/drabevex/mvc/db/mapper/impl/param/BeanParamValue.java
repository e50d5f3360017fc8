/*
 * Supplies a parameter value by reading the given field from the given bean on every getValue
 * call. Changes made to the bean after construction are therefore seen.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.mapper.api.BeanField;
import cz.drabevex.mvc.db.mapper.api.ParamValue;

public class BeanParamValue<B, V> implements ParamValue {
	
	private final BeanField<B, V> field;
	private final B bean;
	
	public BeanParamValue(B bean, BeanField<B, V> field) {
		this.field = field;
		this.bean = bean;
	}

	@Override
	public Object getValue() {
		// a missing bean (e.g. a null reference of a mapped field) gives a null value
		return bean != null ? field.get(bean) : null;
	}
	
}
