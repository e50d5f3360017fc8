package cz.drabevex.mvc.spring.convert;

import org.springframework.util.ClassUtils;

/**
 * The part of Spring 3.0's package-private ObjectToObjectConverter that this package calls; the
 * converter itself is Spring's, registered with its default converters.
 */
final class ObjectToObjectConverter {

	/**
	 * True when clazz has a static valueOf(sourceParameterType) method or a constructor taking
	 * sourceParameterType, so its values can be made back from that type.
	 */
	static boolean hasValueOfMethodOrConstructor(Class<?> clazz, Class<?> sourceParameterType) {
		return ClassUtils.getStaticMethod(clazz, "valueOf", sourceParameterType) != null
				|| ClassUtils.getConstructorIfAvailable(clazz, sourceParameterType) != null;
	}

	private ObjectToObjectConverter() {
	}
}
