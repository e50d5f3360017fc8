package cz.drabevex.mvc.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.springframework.core.ResolvableType;
import org.springframework.core.convert.TypeDescriptor;

import cz.drabevex.mvc.bean.core.SimpleBean;

/**
 * Tests and conversions of generic (reflected) types.
 */
public final class GenericTypeUtils {

	private GenericTypeUtils() {
	}

	/** Primitives, wrappers, enums, strings, characters, dates and java.time values. */
	public static boolean isBasicType(Type type) {
		if (type instanceof Class) {
			final Class<?> clazz = (Class<?>) type;
			return clazz.isPrimitive() || clazz.isEnum() || Number.class.isAssignableFrom(clazz) || Date.class.isAssignableFrom(clazz)
					|| Character.class == clazz || String.class == clazz || Boolean.class == clazz
					|| (clazz.getName().startsWith("java.time.") && !clazz.isInterface());
		} else {
			return false;
		}
	}

	/** A concrete class that is a SimpleBean or has a public no-argument constructor; never a collection, map or array. */
	public static boolean isBeanType(Type type) {
		if (isBasicType(type) || !(type instanceof Class)) {
			return false;
		}
		final Class<?> clazz = (Class<?>) type;
		if (clazz.isInterface() || clazz.isArray() || Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz)) {
			return false;
		}
		if (SimpleBean.class.isAssignableFrom(clazz)) {
			return true;
		}
		try {
			clazz.getConstructor();
			return true;
		} catch (NoSuchMethodException e) {
			return clazz.getConstructors().length == 0;
		}
	}

	/** The raw class of a type (bounds for variables and wildcards). */
	public static Class<?> typeClass(Type type) {
		return ResolvableType.forType(type).resolve(Object.class);
	}

	/** The class of the first type argument, or null for a type without arguments. */
	public static Class<?> listEntryType(Type type) {
		if (type instanceof ParameterizedType) {
			Type[] params = ((ParameterizedType) type).getActualTypeArguments();
			if (params.length >= 1) {
				return typeClass(params[0]);
			}
		}
		return null;
	}

	public static boolean isNumberOrBoolean(Object value) {
		return value instanceof Number || value instanceof Boolean;
	}

	/** The parameterized type {@code collectionType<elementType>}. */
	@SuppressWarnings("rawtypes")
	public static Type forCollection(Class<? extends Collection> collectionType, Class<?> elementType) {
		return ResolvableType.forClassWithGenerics(collectionType, elementType).getType();
	}

	/** A Spring type descriptor that keeps the element, key and value types of the given type. */
	public static TypeDescriptor typeDescriptor(Type type) {
		TypeDescriptor descriptor = typeDescriptor(ResolvableType.forType(type));
		return descriptor != null ? descriptor : TypeDescriptor.valueOf(Object.class);
	}

	private static TypeDescriptor typeDescriptor(ResolvableType type) {
		Class<?> clazz = type.resolve();
		if (clazz == null) {
			return null;
		} else if (clazz.isArray()) {
			return TypeDescriptor.array(typeDescriptor(type.getComponentType()));
		} else if (Collection.class.isAssignableFrom(clazz)) {
			return TypeDescriptor.collection(clazz, typeDescriptor(type.asCollection().getGeneric(0)));
		} else if (Map.class.isAssignableFrom(clazz)) {
			ResolvableType map = type.asMap();
			return TypeDescriptor.map(clazz, typeDescriptor(map.getGeneric(0)), typeDescriptor(map.getGeneric(1)));
		}
		return TypeDescriptor.valueOf(clazz);
	}
}
