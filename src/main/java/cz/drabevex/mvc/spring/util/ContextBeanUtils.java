/*
 * Caches two per-class lookups in lazily filled stores: the class given as the first generic
 * argument of ModuleBeanTemplate, and the text returned by a getModule method. Object.class stands
 * for no bean class, and getCachedBeanClass maps it back to null. getCachedBeanModule likewise
 * treats the text "null", which String.valueOf produces when getModule returns null, as no module.
 */
package cz.drabevex.mvc.spring.util;

import cz.drabevex.mvc.services.ModuleBeanTemplate;
import cz.drabevex.mvc.util.collections.LazyValueCreator;
import cz.drabevex.mvc.util.collections.LazyValueStore;
import cz.drabevex.mvc.util.collections.LazyValues;

import java.lang.reflect.Method;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.core.GenericTypeResolver;
import org.springframework.util.ReflectionUtils;

/**
 * ContextBeanUtils.
 */
public final class ContextBeanUtils {

	private static final LazyValueStore<Class<?>, String> contextModuleMap = LazyValues
			.getStore(new LazyValueCreator<Class<?>, String>() {
				@Override
				public String create(Class<?> sourceClass) {
					return getBeanModuleFromContext(sourceClass);
				}
			});

	/**
	 * Object.class means no usable generic argument was resolved and is returned as null.
	 */
	public static Class<?> getCachedBeanClass(Class<?> clazz) {
		Class<?> remappedClazz = contextBeanClassMap.get(clazz);
		return !Object.class.equals(remappedClazz) ? remappedClazz : null;
	}

	public static String getCachedBeanModule(Class<?> clazz) {
		String module = contextModuleMap.get(clazz);
		return !"null".equals(module) ? module : null;
	}

	private static final LazyValueStore<Class<?>, Class<?>> contextBeanClassMap = LazyValues
			.getStore(new LazyValueCreator<Class<?>, Class<?>>() {
				@Override
				public Class<?> create(Class<?> sourceClass) {
					return getBeanClassFromGenericParameter(sourceClass);
				}
			});

	/**
	 * Only the first resolved type argument is used; a null or empty result, or Object.class
	 * itself, yields Object.class.
	 */
	static Class<?> getBeanClassFromGenericParameter(Class<?> clazz) {
		Class<?>[] beanClass = GenericTypeResolver.resolveTypeArguments(clazz, ModuleBeanTemplate.class);
		if (ArrayUtils.isNotEmpty(beanClass) && !Object.class.equals(beanClass[0])) {
			return beanClass[0];
		}

		return Object.class;
	}

	/**
	 * On each cache miss a fresh instance is created through the no-argument constructor and
	 * getModule is called on it, even when that method is not public; a class without getModule
	 * gives null.
	 */
	static String getBeanModuleFromContext(Class<?> clazz) {
		Method getModuleMethod = ReflectionUtils.findMethod(clazz, "getModule");
		if (getModuleMethod != null) {
			ReflectionUtils.makeAccessible(getModuleMethod);
			return String.valueOf(ReflectionUtils.invokeMethod(getModuleMethod, BeanUtils.instantiate(clazz)));
		} else {
			return null;
		}
	}

	private ContextBeanUtils() {
		throw new AssertionError("Forbidden use of contructor!");
	}

}
