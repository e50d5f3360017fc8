/*
 * Builds or fills beans from a JSON string. createBean instantiates the class with Spring
 * BeanUtils and hands it to updateBean, which turns the JSON into a property map with JSONUtil and
 * applies it through Binder.
 */
package cz.drabevex.mvc.bean;

import org.springframework.beans.BeanUtils;

/**
 * Instantiation utilities class. 
 */
public final class InstantiationUtils {

	/**
	 * Create new object instance and update it properties from JSON string
	 *  
	 * @param clazz object class
	 * @param properties properties in JSON format
	 * @return new object with updated properties
	 */
	public static <B> B createBean(Class<B> clazz, String properties){
		return updateBean(BeanUtils.instantiate(clazz), properties);
	}

	/**
	 * Update object properties from JSON string
	 * 
	 * @param bean object instance
	 * @param properties String in JSON format 
	 * @return object with updated properties
	 */
	public static <B> B updateBean(B bean, String properties) {
		// A null string leaves the bean untouched; the same instance is returned in either case.
		if(properties!=null) {
			Binder.setBeanProperties(bean, JSONUtil.jsonToPropertyMap(properties));
		}
		return bean;
	}
	
	private InstantiationUtils() {
		throw new AssertionError("Forbidden use of contructor!");
	}

}
