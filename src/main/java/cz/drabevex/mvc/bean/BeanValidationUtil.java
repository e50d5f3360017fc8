/*
 * Decides whether a bean property must be filled in, driven by three annotations on its setter.
 * RequiredFieldValidator always requires it. RequiredIfFieldValidator requires it when a dependent
 * property matches listed values, and NotRequiredIfFieldValidator requires it when a dependent
 * property does not match. Dotted paths are walked with Binder down to the owning bean, and the
 * setter is then judged by isRequiredFieldMessage. That method reads dependent values through
 * Binder.get and compares their string form from toString against comma-separated value lists.
 * requiredIf and notRequiredIf expose the same annotation data as path and value pairs, and the
 * class keeps no state.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.bean.core.BaseBean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.core.Check;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.validation.annotations.NotRequiredIfFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredIfFieldValidator;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

public final class BeanValidationUtil {

	/**
	 * Check if attribute is required
	 * 
	 * @param rootObject root object
	 * @param fullName attribute name including parent names
	 * @return true if attribute is required
	 */
	public static boolean isRequiredField(Object rootObject, String fullName) {
		Assert.notNull(rootObject);
		Assert.notNull(fullName);
		
		// When the path has a parent part, the parent value is read from rootObject and the child
		// part is checked against it recursively. Conditional annotations on the leaf setter are
		// therefore evaluated against the bean that owns the leaf, not against the original root.
		// A null or absent parent value means the field is not required.
		String parentProperty = Binder.parentProperty(fullName);
		if (parentProperty != null) {
			Object parentValue = Binder.readPropertyIfPresent(rootObject, parentProperty);
			return parentValue != null && isRequiredField(parentValue, Binder.childProperty(fullName));
		} else {
			Class<?> beanClazz = rootObject.getClass();
			// A missing descriptor yields false, and so does a property without a setter, because
			// the Method overload below returns false for a null method.
			PropertyDescriptor propertyDescriptor = Binder.getPropertyDescriptor(beanClazz, fullName);
			return propertyDescriptor != null 
					&& isRequiredField(propertyDescriptor.getWriteMethod(), rootObject, fullName);
		}
	}

	/**
	 * Class-level check that counts only the unconditional RequiredFieldValidator, so
	 * conditionally required properties report false here; a missing descriptor or setter also
	 * gives false.
	 */
	public static boolean isRequired(Class<?> beanClazz, String fullName) {
		Assert.notNull(beanClazz);
		Assert.notNull(fullName);

		PropertyDescriptor propertyDescriptor = Binder.getPropertyDescriptor(beanClazz, fullName);
		if (propertyDescriptor != null) {
			Method writeMethod = propertyDescriptor.getWriteMethod();
			return writeMethod != null && writeMethod.isAnnotationPresent(RequiredFieldValidator.class);
		} else {
			return false;
		}
	}

	/**
	 * Returns names of attributes and values declared in annotation <code>@RequiredIfField</code>.
	 * 
	 * @param rootObject rootObject root object
	 * @param fullName attribute name including parent names
	 * @return names and values of dependent attributes or <code>null</code> 
	 * 		if field does not have annotation RequiredIfField
	 */
	public static String[][] requiredIf(Object rootObject, String fullName) {
		Assert.notNull(rootObject);
		Class<?> beanClass = rootObject.getClass();
		return requiredIf(beanClass, fullName);
	}
	
	/**
	 * Returns names of attributes and values declared in annotation <code>@RequiredIfField</code>.
	 * 
	 * @param beanClazz root object class
	 * @param fullName attribute name including parent names
	 * @return names and values of dependent attributes or <code>null</code> 
	 * 		if field does not have annotation RequiredIfField
	 */
	public static String[][] requiredIf(Class<?> beanClazz, String fullName) {
		Assert.notNull(fullName);

		PropertyDescriptor propertyDescriptor = Binder.getPropertyDescriptor(beanClazz, fullName);
		if (propertyDescriptor != null) {
			Method writeMethod = propertyDescriptor.getWriteMethod();
			if (writeMethod != null && writeMethod.isAnnotationPresent(RequiredIfFieldValidator.class)) {
				RequiredIfFieldValidator annotation = writeMethod.getAnnotation(RequiredIfFieldValidator.class);
				// Dependent names in the annotation are relative to the bean owning this property,
				// so they are prefixed with its parent path to make them resolvable from the root.
				// For example, if the parent part of "address.street" is "address" and the
				// annotation declares property {"country"} and value {"CZ,SK"}, the result is
				// {{"address.country", "CZ,SK"}}.
				String parentProperty = Binder.parentProperty(fullName);
				if (parentProperty != null) {
					return toStringArray(parentProperty + ".", annotation.property(), annotation.value());
				} else {
					return toStringArray("", annotation.property(), annotation.value());
				}
			}
		}
		return null;
	}

	/**
	 * Returns names of attributes and values declared in annotation <code>@NotRequredIfField</code>.
	 * 
	 * @param rootObject root object
	 * @param fullName attribute name including parent names
	 * @return names and values of dependent attributes or <code>null</code> 
	 * 		if field does not have annotation NotRequiredIfField
	 */
	public static String[][] notRequiredIf(Object rootObject, String fullName) {
		Assert.notNull(rootObject);
		Class<?> beanClazz = rootObject.getClass();
		return notRequiredIf(beanClazz, fullName);
	}

	/**
	 * Returns names of attributes and values declared in annotation <code>@NotRequredIfField</code>.
	 * 
	 * @param beanClazz root object class
	 * @param fullName attribute name including parent names
	 * @return names and values of dependent attributes or <code>null</code> 
	 * 		if field does not have annotation NotRequiredIfField
	 */
	public static String[][] notRequiredIf(Class<?> beanClazz, String fullName) {
		Assert.notNull(fullName);
		
		PropertyDescriptor propertyDescriptor = Binder.getPropertyDescriptor(beanClazz, fullName);
		if (propertyDescriptor != null) {
			Method writeMethod = propertyDescriptor.getWriteMethod();
			if (writeMethod != null && writeMethod.isAnnotationPresent(NotRequiredIfFieldValidator.class)) {
				NotRequiredIfFieldValidator annotation = writeMethod.getAnnotation(NotRequiredIfFieldValidator.class);
				String parentProperty = Binder.parentProperty(fullName);
				// Same prefixing as in requiredIf, so each row holds a root-relative path and its
				// raw comma-separated value list.
				if (parentProperty != null) {
					return toStringArray(parentProperty + ".", annotation.property(), annotation.value());
				} else {
					return toStringArray("", annotation.property(), annotation.value());
				}
			}
		}
		return null;
	}

	/**
	 * Required field annotation handler
	 * 
	 * @param method method to be examined
	 * @param rootObject object on which field will be called
	 * @param propertyPath property name
	 * @return true if the method is present and the field is required, false in other case
	 */
	public static boolean isRequiredField(Method method, Object rootObject, String propertyPath) {
		// A null method, such as the missing setter of a read-only property, means not required
		// instead of failing the assertion in isRequiredFieldMessage.
		return method != null && isRequiredFieldMessage(method, rootObject, propertyPath) != null;
	}

	/**
	 * Required field annotation handler
	 * 
	 * @param method method to be examined
	 * @param rootObject object on which field will be called
	 * @param propertyPath property name
	 * @return key of required field message or null if field is not required
	 */
	public static String isRequiredFieldMessage(Method method, Object rootObject, String propertyPath) {
		Assert.notNull(method);
		String key;
		// Only the first annotation found in this order is consulted: RequiredFieldValidator, then
		// RequiredIfFieldValidator, then NotRequiredIfFieldValidator. A setter carrying several is
		// judged by the earliest one alone.
		if (method.isAnnotationPresent(RequiredFieldValidator.class)) {
			RequiredFieldValidator annotation = method.getAnnotation(RequiredFieldValidator.class);
			key = annotation.key();
		} else if (method.isAnnotationPresent(RequiredIfFieldValidator.class)) {
			RequiredIfFieldValidator annotation = method.getAnnotation(RequiredIfFieldValidator.class);
			// Dependent properties are read from rootObject, which isRequiredField passes as the
			// bean owning the setter; any single matching dependency makes the field required.
			if (matchValues(rootObject, annotation.property(), annotation.value())) {
				key = annotation.key();
			} else {
				key = null;
			}
		} else if (method.isAnnotationPresent(NotRequiredIfFieldValidator.class)) {
			NotRequiredIfFieldValidator annotation = method.getAnnotation(NotRequiredIfFieldValidator.class);
			// Inverse condition: the field is required as soon as any dependent property holds a
			// value outside its list.
			if (notMatchValues(rootObject, annotation.property(), annotation.value())) {
				key = annotation.key();
			} else {
				key = null;
			}
		} else
			key = null;
		return key;
	}

	/**
	 * properties and values are parallel arrays indexed together, so values must be at least as
	 * long as properties. Entries with an empty property name are skipped, and an empty array or
	 * all-empty names give false, meaning not required.
	 */
	private static boolean matchValues(Object bean, String[] properties, String[] values) {
		for (int i = 0; i < properties.length; i++) {
			if (StringUtils.isNotEmpty(properties[i])) {
				String depValue = toString(Binder.get(bean, properties[i]));
				if (matchValues(depValue, values[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Mirrors the method above but returns true on the first non-match. With no usable property
	 * names it also returns false, so NotRequiredIf then never makes the field required.
	 */
	private static boolean notMatchValues(Object bean, String[] properties, String[] values) {
		for (int i = 0; i < properties.length; i++) {
			if (StringUtils.isNotEmpty(properties[i])) {
				String depValue = toString(Binder.get(bean, properties[i]));
				if (!matchValues(depValue, values[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Check if value (single string) matches to values (set of strings)
	 * values empty and value empty --> true
	 * values contains value --> true
	 * 
	 * @param value single value in string format
	 * @param values possible values of single value in form 'val1,val2,...,valN'
	 * @return true if value matches to values
	 */
	public static boolean matchValues(String value, String values) {
		// Splits the list on commas and trims each entry, but not value itself. Value "B" matches
		// "A, B" because the entries are "A" and " B" and the second trims to "B", while value "
		// B" would not match. A null value never matches a non-empty list.
		if (value != null && StringUtils.isNotEmpty(values)) {
			String[] valueArray = values.split("[,]");
			for (String aVal : valueArray) {
				String val = aVal.trim();
				if (val.equals(value)) {
					return true;
				}
			}
		}
		// Reached only without a match: an empty or null list matches only an empty or null value.
		// A dependent property that is unset therefore satisfies a condition whose value is empty.
		return StringUtils.isEmpty(values) && StringUtils.isEmpty(value);
	}

	/**
	 * The declared type decides what counts as missing. For SimpleBean types the value must itself
	 * be a SimpleBean and counts as missing when null or empty(). Other values are missing when
	 * null or when their toString() is empty.
	 */
	public static boolean isMissingValue(Class<?> type, Object newAttrValue) {
		boolean result;
		if (SimpleBean.class.isAssignableFrom(type)) {
			SimpleBean bean = (SimpleBean) newAttrValue;
			result = (bean == null || bean.empty());
		} else if (newAttrValue != null) {
			result = StringUtils.isEmpty(newAttrValue.toString());
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Converts value to its string representation (id for beans, label value for enums).
	 * 
	 * @param value value to be converted
	 * @return string representation or null
	 */
	public static String toString(Object value) {
		String result;
		// A bean is reduced to its id and an empty bean to null, so in dependency conditions an
		// unfilled reference compares like an absent value and matches an empty value list.
		if (value instanceof BaseBean) {
			result = ((BaseBean) value).notEmpty() ? ((Integer) ((BaseBean) value).getId()).toString() : null;
		} else if (value instanceof EnumLabel) {
			result = ((EnumLabel) value).getLabelValue();
		} else {
			// Everything else goes through ConvertUtils, which yields null for null input or when
			// no conversion to String is possible.
			result = ConvertUtils.convert(value);
		}
		return result;
	}

	private static String[][] toStringArray(String prefix, String[] property, String[] value) {
		// Keeps property and value paired by index; each output row is {prefix + property, value}.
		Check.isTrue(property.length == value.length, "Parameter arrays 'property' and 'value' are not same length");
		String[][] result = new String[property.length][];
		for (int i = 0; i < property.length; i++) {
			result[i] = toStringArray(prefix, property[i], value[i]);
		}
		return result;
	}

	private static String[] toStringArray(String prefix, String property, String value) {
		return new String[] { prefix + property, value };
	}
	
	/**
	 * Throws even when invoked reflectively, so no instance can be created through this
	 * constructor.
	 */
	private BeanValidationUtil() {
		throw new AssertionError("Forbidden use of contructor!");
	}
	
}
