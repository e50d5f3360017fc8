/*
 * Table field bound to a typed bean property, with getter, setter and typed parameter.
 */
package cz.drabevex.mvc.db.mapper.api;

public interface BeanField<B, V> extends TableField<B> {

	Class<V> getJavaType();

	V get(B b);

	void set(B b, V value);

	@Override
	BeanField<B, V> at(int index);

	@Override
	FieldParam<B, V> toParam();
}
