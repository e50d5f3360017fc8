/*
 * Decides, from validator annotations on a property getter, whether the property is required for a
 * given bean, and returns the message key to report. Required annotations are checked first, then
 * a not-required-if annotation. Each conditional annotation either reads a dependent property
 * through bean introspection or evaluates an OGNL expression against the bean. matchValues
 * compares the dependent value, made a string by toString, with a comma-separated list, and
 * isMissingValue separately decides whether a value counts as absent.
 */
package cz.drabevex.mvc.util;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.validation.annotations.NotRequiredIfFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredIfFieldValidator;

import java.lang.reflect.Method;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ValidationUtils {

	private static final Logger log = LoggerFactory.getLogger(ValidationUtils.class);

	private ValidationUtils() {
		throw new AssertionError("Forbidden use of contructor!");
	}

	/**
	 * Returns true when {@link #isRequiredFieldMessage(Method, Object, String)} yields a message key.
	 */
	public static boolean isRequiredField(Method method, Object bean, String property) {
		if (isRequiredFieldMessage(method, bean, property) != null) {
			return true;
		}
		return false;
	}

	/**
	 * An unconditional RequiredFieldValidator wins. Otherwise RequiredIfFieldValidator requires
	 * the field when the dependent property's value is in annotation.value() or, when no property
	 * is named, when its expression holds. Read or evaluation failures are logged, and that
	 * annotation then yields no key.
	 */
	public static String isRequiredFieldMessage(Method method, Object bean, String property) {
		if (method.isAnnotationPresent(RequiredFieldValidator.class)) {
			RequiredFieldValidator annotation = method.getAnnotation(RequiredFieldValidator.class);
			return annotation.key();
		} else if (method.isAnnotationPresent(RequiredIfFieldValidator.class)) {
			RequiredIfFieldValidator annotation = method.getAnnotation(RequiredIfFieldValidator.class);
			if (StringUtils.isNotEmpty(annotation.property())) {
				try {
					String depValue = toString(PropertyUtils.getProperty(bean, annotation.property()));
					if (matchValues(depValue, annotation.value())) {
						return annotation.key();
					}
				} catch (Exception e) {
					log.error("validation failed", e);
				}
			} else if (StringUtils.isNotEmpty(annotation.expression())) {
				try {
					// The OGNL sequence first sets #property to the property name so the
					// expression can refer to it; the result is the last expression's value.
					Boolean result = (Boolean) Ognl.getValue("#property = '" + property + "'," + annotation.expression(), bean, Boolean.class);
					if (NumberUtils.isTrue(result)) {
						return annotation.key();
					}
				} catch (OgnlException e) {
					log.error("ognl.expression.error: " + annotation.expression(), e);
				}
			}
		}
		// Reached even when a RequiredIf condition did not hold. With a property named, a matching
		// dependent value means not required and any other value requires the field; null from the
		// method means not required.
		if (method.isAnnotationPresent(NotRequiredIfFieldValidator.class)) {
			NotRequiredIfFieldValidator annotation = method.getAnnotation(NotRequiredIfFieldValidator.class);
			if (StringUtils.isNotEmpty(annotation.property())) {
				try {
					String depValue = toString(PropertyUtils.getProperty(bean, annotation.property()));
					if (matchValues(depValue, annotation.value())) {
						return null;
					} else {
						return annotation.key();
					}
				} catch (Exception e) {
					log.error("validation failed", e);
				}
			} else if (StringUtils.isNotEmpty(annotation.expression())) {
				try {
					Boolean result = (Boolean) Ognl.getValue("#property = '" + property + "'," + annotation.expression(), bean, Boolean.class);
					if (NumberUtils.isNotTrue(result)) {
						return annotation.key();
					}
				} catch (OgnlException e) {
					log.error("ognl.expression.error: " + annotation.expression(), e);
				}
			}
		}
		return null;
	}

	/**
	 * Exact match against each comma-separated entry, e.g. ("B", "A,B") is true. With empty
	 * values, only a null or empty value matches, so (null, "") is true and ("x", "") is false.
	 */
	public static boolean matchValues(String value, String values) {
		if (value != null && StringUtils.isNotEmpty(values)) {
			for (String aVal : values.split("[,]")) {
				if (aVal.equals(value)) {
					return true;
				}
			}
			return false;
		} else if (StringUtils.isEmpty(values) && StringUtils.isEmpty(value)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * SimpleBean types are missing when null or when empty() reports true; any other value is
	 * missing when null or when its toString is empty.
	 */
	public static boolean isMissingValue(Class<?> type, Object value) {
		if (SimpleBean.class.isAssignableFrom(type)) {
			SimpleBean bean = (SimpleBean) value;
			if (bean == null || bean.empty()) {
				return true;
			}
		} else {
			if (value == null) {
				return true;
			} else if (StringUtils.isEmpty(value.toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps null as null instead of "null", so matchValues can tell when a dependent property is
	 * absent.
	 */
	public static String toString(Object value) {
		if (value != null) {
			return value.toString();
		}
		return null;
	}

}
