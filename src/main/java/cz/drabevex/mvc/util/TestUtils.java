package cz.drabevex.mvc.util;

import cz.drabevex.mvc.bean.Binder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * General test utilities.
 */
public final class TestUtils {

	/**
	 * Invoke any method of target object.
	 *
	 * @param target
	 *          object
	 * @param methodName
	 *          of method to invoke
	 * @param arguments
	 *          of method to invoke
	 * @return result of method execution
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static <B> B invokePrivateMethod(Object target, String methodName, Object... arguments) throws SecurityException,
	NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// A null target gives null without any lookup or call.
		if (target != null) {
			final Class[] parameterTypes = new Class[arguments.length];
			for (int i = 0; i < arguments.length; i++) {
				// Parameter types come from the arguments' runtime classes, so the target method
				// must declare exactly those types. An int parameter does not match an Integer
				// argument, and an interface or superclass parameter does not match its subtype.
				parameterTypes[i] = arguments[i] != null ? arguments[i].getClass() : null;
			}

			if (log.isInfoEnabled()) {
				final StringBuilder line = new StringBuilder();
				line.append("invoke " + methodName + "(");
				for (int i = 0; i < parameterTypes.length; i++) {
					if (i > 0) {
						line.append(",");
					}
					line.append(parameterTypes[i] != null ? parameterTypes[i].getSimpleName() : "null");
					line.append("=");
					line.append(arguments[i]);
				}
				line.append(")");
				log.info(line.toString());
			}

			// getDeclaredMethod looks only at the target's own class, not at inherited methods.
			final Method targetMethod = target.getClass().getDeclaredMethod(methodName, parameterTypes);
			// Needed so private methods can be called.
			targetMethod.setAccessible(true);
			return (B) targetMethod.invoke(target, arguments);
		} else {
			return null;
		}
	}

	/**
	 * Create new JavaBean instance of given class and bind properties given as string.
	 *
	 * @param clazz of JavaBean
	 * @param properties as comma-separated list of property name: value pairs
	 * (e.g., "age:19")
	 * @return JavaBean instance
	 * @param <B> type of JavaBean to create and return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	@Deprecated
	public static <B> B createBean(Class<B> clazz, String properties) throws InstantiationException, IllegalAccessException {
		// "age:19,name:Bob" becomes the pairs {"age","19"} and {"name","Bob"}.
		final String[][] propsPairs = getPropertyValuePairs(properties);
		return createBean(clazz, propsPairs);
	}

	/**
	 * Bind properties given as string to given bean.
	 *
	 * @param bean JavaBean instance
	 * @param properties as comma-separated list of property name: value pairs
	 * (e.g., "age:19")
	 * @return JavaBean instance
	 * @param <B> type of JavaBean
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	@Deprecated
	public static <B> B updateBean(B bean, String properties) throws InstantiationException, IllegalAccessException {
		final String[][] propsPairs = getPropertyValuePairs(properties);
		return updateBean(bean, propsPairs);
	}

	private static String[][] getPropertyValuePairs(String properties) {
		// Values therefore cannot contain commas. The split limit of 2 keeps any later colons
		// inside the value, so "url:a:b" gives {"url","a:b"}.
		final String[] props = properties.split("[,]");
		final String[][] propsPairs = new String[props.length][];
		for (int i = 0; i < props.length; i++) {
			propsPairs[i] = props[i].split("[:]", 2);
		}
		return propsPairs;
	}

	/**
	 * Create new JavaBean instance of given class and bind given properties.
	 *
	 * @param clazz of JavaBean (must contains public constructor with no
	 * parameters)
	 * @param properties to be set in newly created JavaBean
	 * @return new instantiated JavaBean
	 * @param <B> type of JavaBean to create and return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private static <B> B createBean(Class<B> clazz, String[]... properties) throws InstantiationException, IllegalAccessException {
		// Needs an accessible constructor with no parameters; constructor exceptions pass through
		// unchanged.
		return updateBean(clazz.newInstance(), properties);
	}

	/**
	 * Bind given properties to given bean.
	 *
	 * @param bean JavaBean to be updated
	 * @param properties to be set in given bean
	 * @return updated JavaBean
	 * @param <B> type of JavaBean
	 */
	private static <B> B updateBean(B bean, String[]... properties) throws IllegalAccessException {
		for (String[] property : properties) {
			// Entries without a colon have length 1 and are skipped.
			if (property != null && property.length == 2) {
				try {
					// A property that cannot be set is silently ignored, and the remaining
					// properties are still applied.
					Binder.set(bean, property[0], property[1]);
				} catch (NoSuchMethodException | InvocationTargetException e) {
					// property can not be set
				}
			}
		}
		return bean;
	}

	private static final Logger log = LoggerFactory.getLogger(TestUtils.class);

	private TestUtils() {
		throw new AssertionError("Forbidden use of contructor!");
	}
}
