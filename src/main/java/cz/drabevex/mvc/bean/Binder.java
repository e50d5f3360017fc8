/*
 * Reads, writes and copies JavaBean properties by reflection. Dotted paths such as "a.b" and
 * indexed paths such as "items[2].name" are resolved to property descriptors and generic types.
 * Writes take request-style strings, string arrays and lists, convert them to the property's
 * declared type, create missing list or map entries on the way, and then touch the editable beans
 * along the path. Copying walks a bean's readable properties and recurses through collections,
 * maps, arrays and nested beans, while flattening turns a bean into a map from path to string.
 * Enum labels are cached in a static map guarded by its own lock.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.bean.core.BeanWithPosition;
import cz.drabevex.mvc.bean.core.EditableBean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.convert.ConverterManager;
import cz.drabevex.mvc.convert.EnumSetConverter;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.enums.StringSet;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.ValidationUtils;
import cz.drabevex.mvc.validation.annotations.NotRequiredIfFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredIfFieldValidator;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.PropertyAccessorUtils;
import org.springframework.util.ClassUtils;

/**
 * utility komponenta pro praci s daty beanu, hledani metadat propert, transformace enumu, ...
 */
public class Binder {

	private static final Logger log;

	/**
	 * Keyed by the enum's fully qualified class name. It is read and filled only inside labels,
	 * which synchronizes on this map.
	 */
	private static final Map<String, List<EnumLabel>> ENUM_CACHE;
	static {
		// Runs once, when the class is initialised, so it has already run before any ConvertUtils
		// call in this class.
		ConverterManager.setupConverters();
		log = LoggerFactory.getLogger(Binder.class);
		ENUM_CACHE = CollectionUtils.newMap();
	}

	/** bezpecna reflexe cteni hodnoty bean property */
	public static Object get(Object bean, String property, Object defaultValue) {

		// Null arguments fail fast. Every other failure below is turned into defaultValue.
		if (bean == null) {
			throw new IllegalArgumentException("bean argument is null");
		} else if (property == null) {
			throw new IllegalArgumentException("property argument is null");
		} else {
			try {
				// A missing property, or one with no getter, yields defaultValue instead of an
				// exception. PropertyUtils also accepts nested and indexed paths here.
				PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(bean, property);
				if (pd == null || pd.getReadMethod() == null) {
					return defaultValue;
				} else {
					final Object value = PropertyUtils.getProperty(bean, property);
					// A property whose value is null also yields defaultValue, so callers cannot
					// tell an absent property from a null one.
					return value != null ? value : defaultValue;
				}
			} catch (NestedNullException e1) {
				// NestedNullException means an intermediate bean in a path such as "a.b" was null.
				// It is logged only at warn level, while other exceptions are logged as errors,
				// and both return defaultValue.
				log.warn("exception:", e1);
				return defaultValue;
			} catch (Exception e) {
				log.error("exception:", e);
				return defaultValue;
			}
		}
	}

	/**
	 * Returns null for a missing property, an unreadable property or a null value alike.
	 */
	public static Object get(Object bean, String property) {
		return get(bean, property, null);
	}

	/**
	 * A Boolean is returned as it is, and any other value is parsed from its toString with
	 * Boolean.valueOf. Only "true", in any letter case, gives true: "yes" or the number 1 give
	 * false, and so do a missing property and a null value.
	 */
	public static boolean isTrue(Object bean, String property) {
		Object value = get(bean, property);
		if (value instanceof Boolean)
			return (Boolean) value;
		else if (value != null)
			return Boolean.valueOf(value.toString());
		else
			return false;
	}

	/**
	 * Also returns true when the property does not exist or is null.
	 */
	public static boolean isNotTrue(Object bean, String property) {
		return !isTrue(bean, property);
	}

	/**
	 * Depends on the static beansPackage that setBeansPackage stores.
	 */
	@Deprecated
	public Type type(final String module, String property) {
		return type(beansPackage, module, property);
	}

	/** bezpecna reflexe cteni generickeho typu bean property */
	public static Type type(String _beansPackage, final String module, String property) {
		if (module == null) {
			throw new IllegalArgumentException("module argument is null");
		} else if (property == null) {
			throw new IllegalArgumentException("property argument is null");
		} else {
			try {
				// The bean class name is the package and the module joined with a dot, so package
				// "x.beans" and module "Person" load "x.beans.Person". A class that cannot be
				// found raises IllegalStateException rather than being logged.
				final Class<?> beanClazz = Class.forName(_beansPackage + "." + module);
				return type(beanClazz, property);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException("cannot instantiate bean class", e);
			}
		}
	}

	/** bezpecna reflexe cteni generickeho typu bean property */
	public static Type type(final Class<?> beanClazz, String property) {
		if (beanClazz == null) {
			throw new IllegalArgumentException("bean class argument is null");
		} else if (property == null) {
			throw new IllegalArgumentException("property argument is null");
		} else {
			try {
				// A path that ends in "]", such as "items[3]", returns the element type of the
				// root getter's generic return type: List<Item> gives Item. A path like
				// "items[3].name" does not end in "]" and goes on to the general lookup below.
				if (property.endsWith("]")) {
					int openArrayIndex = property.indexOf('[');
					if (openArrayIndex != -1) {
						final String rootProperty = property.substring(0, openArrayIndex);
						PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(beanClazz, rootProperty);
						if (propertyDescriptor != null)
							return listEntryType(propertyDescriptor.getReadMethod().getGenericReturnType());
					}
				}
				/** nested or indexed properties resolved separately in private method */
				PropertyDescriptor propertyDescriptor = getPropertyDescriptor(beanClazz, property);
				// Uses the getter's generic return type, so a List<Item> property keeps its type
				// argument. The result is null when there is no descriptor or no getter.
				return propertyDescriptor != null && propertyDescriptor.getReadMethod() != null ? propertyDescriptor.getReadMethod().getGenericReturnType() : null;
			} catch (Exception e) {
				// Any reflection failure is logged and yields Object.class rather than null.
				log.error("exception:", e);
				return Object.class;
			}
		}
	}

	/**
	 * Whether a property is required is decided by ValidationUtils from the setter. A property
	 * with no descriptor or no setter is reported as not required.
	 */
	public static boolean isRequiredField(final Object bean, String property) {
		if (bean == null) {
			throw new IllegalArgumentException("bean argument is null");
		} else {
			final Class<?> beanClazz = bean.getClass();
			PropertyDescriptor propertyDescriptor = getPropertyDescriptor(beanClazz, property);
			if (propertyDescriptor != null) {
				Method writeMethod = propertyDescriptor.getWriteMethod();
				if (writeMethod != null) {
					return ValidationUtils.isRequiredField(writeMethod, bean, property);
				}
			}
		}
		log.debug(property + ": not required");
		return false;
	}

	/**
	 * Only the setter is inspected for the annotation. The result is null when the property or its
	 * setter is missing, or when the setter lacks the annotation.
	 */
	public static RequiredIfFieldValidator requiredIfValidator(final Object bean, String property) {
		if (bean == null) {
			throw new IllegalArgumentException("bean argument is null");
		} else {
			final Class<?> beanClazz = bean.getClass();
			PropertyDescriptor propertyDescriptor = getPropertyDescriptor(beanClazz, property);
			if (propertyDescriptor != null) {
				Method writeMethod = propertyDescriptor.getWriteMethod();
				if (writeMethod != null && writeMethod.isAnnotationPresent(RequiredIfFieldValidator.class)) {

					return writeMethod.getAnnotation(RequiredIfFieldValidator.class);
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as requiredIfValidator, but for NotRequiredIfFieldValidator.
	 */
	public static NotRequiredIfFieldValidator notRequiredIfValidator(final Object bean, String property) {
		if (bean == null) {
			throw new IllegalArgumentException("bean argument is null");
		} else {
			final Class<?> beanClazz = bean.getClass();
			PropertyDescriptor propertyDescriptor = getPropertyDescriptor(beanClazz, property);
			if (propertyDescriptor != null) {
				Method writeMethod = propertyDescriptor.getWriteMethod();
				if (writeMethod != null && writeMethod.isAnnotationPresent(NotRequiredIfFieldValidator.class)) {

					return writeMethod.getAnnotation(NotRequiredIfFieldValidator.class);
				}
			}
		}
		return null;
	}

	/** {property, value} of the setter's RequiredIfFieldValidator, or null. */
	public static String[] requiredIf(final Object bean, String property) {
		RequiredIfFieldValidator validator = requiredIfValidator(bean, property);
		return validator != null ? new String[] { validator.property(), validator.value() } : null;
	}

	/** {property, value} of the setter's NotRequiredIfFieldValidator, or null. */
	public static String[] notRequiredIf(final Object bean, String property) {
		NotRequiredIfFieldValidator validator = notRequiredIfValidator(bean, property);
		return validator != null ? new String[] { validator.property(), validator.value() } : null;
	}

	/** The value of a readable property, or null when the bean has no such property. */
	public static Object readPropertyIfPresent(Object bean, String property) {
		// The descriptor check returns null for an unknown property without going through get's
		// exception logging. The bean must not be null.
		PropertyDescriptor pd = getPropertyDescriptor(bean.getClass(), property);
		return pd != null && pd.getReadMethod() != null ? get(bean, property) : null;
	}

	/**
	 * Resolves the path one segment at a time, recursing on the type of each segment. The result
	 * is null when any segment cannot be resolved.
	 */
	public static PropertyDescriptor getPropertyDescriptor(Class<?> beanClazz, String property) {
		if (beanClazz == null) {
			throw new IllegalArgumentException("bean class argument is null");
		} else if (property == null) {
			throw new IllegalArgumentException("property argument is null");
		} else {
			try {
				/** is fast-fail possible here ? not all plain getters are considered as bean property ... */
				int openArrayIndex = property.indexOf('[');
				if (openArrayIndex != -1) {
					final String rootProperty = property.substring(0, openArrayIndex);
					PropertyDescriptor propertyDescriptor = getPropertyDescriptor(beanClazz, rootProperty);
					if (propertyDescriptor != null) {
						Class<?> entryType = listEntryType(propertyDescriptor.getReadMethod().getGenericReturnType());
						// Only text after the first "]" that begins with "." is followed. A plain
						// "items[0]" falls through and returns null.
						int closeArrayIndex = property.indexOf(']');
						String nestedProperty = property.substring(closeArrayIndex + 1);
						if (nestedProperty.startsWith(".")) {
							return getPropertyDescriptor(entryType, nestedProperty.substring(1));
						}
					}

				} else if (PropertyAccessorUtils.isNestedOrIndexedProperty(property)) {
					// For "address.city" the split gives "address" and "city", and the lookup
					// recurses on the root's raw property type. Any generic arguments of the root
					// are therefore not available to later segments.
					int firstSeparator = PropertyAccessorUtils.getFirstNestedPropertySeparatorIndex(property);
					if (firstSeparator != -1) {
						final String rootProperty = property.substring(0, firstSeparator);
						String nestedProperty = property.substring(firstSeparator + 1);
						PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(beanClazz, rootProperty);
						if (propertyDescriptor != null) {
							return getPropertyDescriptor(propertyDescriptor.getPropertyType(), nestedProperty);
						}
					}
				} else {
					// A plain name is handed to Spring's BeanUtils lookup.
					return BeanUtils.getPropertyDescriptor(beanClazz, property);
				}
			} catch (Exception e) {
				// Any exception during resolution is logged with the class and the path, and the
				// method returns null.
				log.error("exception[class=" + beanClazz.getName() + ", property=" + property + "]: ", e);
			}
		}
		return null;
	}

	/**
	 * Uses the bean's runtime class, not the declared type of the variable that holds it.
	 */
	public static Type type(final Object bean, String property) {
		if (bean == null) {
			throw new IllegalArgumentException("bean argument is null");
		} else {
			return type(bean.getClass(), property);
		}
	}

	/**
	 * Builds one label per constant, in declaration order. For a constant RED of an enum Color the
	 * label key is "Color.RED" and the value is "RED". A class without enum constants gets an
	 * empty list, which is not cached, so it is looked up again on each call.
	 */
	public static List<EnumLabel> labels(final Class<?> enumType) {
		// Lookup and filling happen under one lock, so two threads cannot both build and store the
		// list for the same enum. Every caller receives the same cached list instance.
		synchronized (ENUM_CACHE) {
			List<EnumLabel> result = ENUM_CACHE.get(enumType.getName());
			if (result == null) {
				final Enum<?>[] enumConstants = (Enum<?>[]) enumType.getEnumConstants();
				if (enumConstants != null) {
					result = CollectionUtils.newList(enumConstants.length);
					for (Enum<?> e : enumConstants) {
						result.add(new EnumLabelBean(enumType.getSimpleName() + "." + e.name(), e.name(), false));
					}
					ENUM_CACHE.put(enumType.getName(), result);
				} else {
					result = Collections.emptyList();
				}
			}
			return result;
		}
	}

	/**
	 * bezpecna reflexe zapisu hodnoty bean property efektivnimi metodami cteni a zapisu
	 * 
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void set(Object bean, String property, Object value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		if (bean == null) {
			throw new IllegalArgumentException("bean argument is null");

		} else if (property == null) {
			throw new IllegalArgumentException("property argument is null");

		} else {

			// String values, as sent in request parameters, are converted according to the
			// property's declared generic type.
			if (value instanceof String) {
				/**
				 * compatibility with struts/springmvc parameter type
				 */
				Type type = type(bean, property);

				if (type instanceof Class) {

					setStringValue(bean, property, (Class) type, value);

				} else if (type instanceof ParameterizedType) {
					// For a parameterized property, the raw class decides the path. EnumSet<Color>
					// is built from the string by EnumSetConverter, using Color as the element
					// type.
					Class clazz = (Class) ((ParameterizedType) type).getRawType();
					if (EnumSet.class.isAssignableFrom(clazz)) {
						/**
						 * set enum set as list of values
						 */
						PropertyUtils.setProperty(bean, property, EnumSetConverter.newEnumSet(listEntryType(type), (String) value));
					} else
						setStringValue(bean, property, clazz, value);

				} else {
					// Any other Type, including null for an unknown property, stores the string
					// unchanged.
					PropertyUtils.setProperty(bean, property, value);
				}
			} else if (value instanceof String[]) {
				// A String[] comes from a multi-valued parameter. An array property converts every
				// element, for example {"1","2"} into int[]. A non-array property takes only the
				// first element, and an empty array sets the property to null.
				Type type = type(bean, property);
				if (type instanceof Class) {
					Class clazz = (Class) type;
					if (clazz.isArray()) {
						Object convert = ConvertUtils.convert((String[]) value, clazz);
						PropertyUtils.setProperty(bean, property, convert);
					} else if (((String[]) value).length > 0) {
						setStringValue(bean, property, clazz, ((String[]) value)[0]);
					} else {
						PropertyUtils.setProperty(bean, property, null);
					}
				} else if (type instanceof ParameterizedType) {
					// The same rules apply to a parameterized property, keyed on its raw class.
					Class clazz = (Class) ((ParameterizedType) type).getRawType();
					if (clazz.isArray()) {
						Object convert = ConvertUtils.convert((String[]) value, clazz);
						PropertyUtils.setProperty(bean, property, convert);
					} else if (((String[]) value).length > 0) {
						setStringValue(bean, property, clazz, ((String[]) value)[0]);
					} else {
						PropertyUtils.setProperty(bean, property, null);
					}
				} else {
					PropertyUtils.setProperty(bean, property, value);
				}

			} else if (value instanceof List) {
				// List values are appended, item by item, to the list the bean already holds. The
				// property is not replaced, and existing entries stay.
				List<?> listValue = (List<?>) value;
				List<? super Object> list = (List<Object>) get(bean, property);
				Type type = type(bean, property);
				Class<?> clazz = listEntryType(type);
				for (Object item : listValue) {
					Object converted = item;
					/** json binding converts enumerations to string, convert is required to get back the enumeration */
					if (clazz != null) {
						if (Enum.class.isAssignableFrom(clazz)) {
							// Enum items are cast to String before conversion back to the enum,
							// because JSON binding delivers them as names.
							converted = ConvertUtils.convert((String) item, clazz);
						} else if (BeanWithId.class.isAssignableFrom(clazz)) {
							try {
								// A BeanWithId element is created new with only its id set. The id
								// comes from a map's "id" entry, read as a String, or from the
								// item's toString, so the item "7" gives a new instance with id 7.
								// If instantiation fails, the raw item is added instead.
								converted = clazz.newInstance();
								if (item instanceof Map)
									((BeanWithId) converted).setId(Integer.valueOf((String) ((Map<?, ?>) item).get("id")));
								else
									((BeanWithId) converted).setId(Integer.valueOf(item.toString()));
							} catch (InstantiationException e) {
								converted = item;
							}
						}
					}
					list.add(converted);
				}

			} else {

				PropertyUtils.setProperty(bean, property, value);
			}
		}
		/** touch parent bean when target bean is set changed */
		touch(bean, property);
	}

	/**
	 * String targets receive the value as it is, even when blank. Every other target goes through
	 * the conversions below.
	 */
	private static void setStringValue(Object bean, String property, Class clazz, Object value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		if (clazz == String.class)
			PropertyUtils.setProperty(bean, property, value);
		else {
			/**
			 * compatibility with struts/springmvc parameter type and json representation format
			 * 
			 * special treatment for BeanWithId and BeanWithPosition, bind only id/position from string parameter;
			 * a bean chosen from a list comes as its label ({id:…,labelValue:…,labelText:…}) and binds the
			 * stored bean of its id
			 */
			if (StringUtils.isNotBlank((String) value)) {
				if (BeanWithId.class.isAssignableFrom(clazz) && ((String) value).startsWith("{")) {
					PropertyUtils.setProperty(bean, property, cz.drabevex.mvc.bean.ConvertUtils.convert(clazz, value));
				} else if (BeanWithId.class.isAssignableFrom(clazz)) {
					// Sets only the id of the bean already held in the property, so "5" sets
					// property.id to 5. That nested bean must already exist.
					PropertyUtils.setProperty(bean, property + ".id", Integer.valueOf((String) value));
				} else if (BeanWithPosition.class.isAssignableFrom(clazz)) {
					// Likewise, for a BeanWithPosition only the nested "poradi" is set, parsed as
					// a Short.
					PropertyUtils.setProperty(bean, property + ".poradi", Short.valueOf((String) value));
				} else {
					// Any other target type is converted by Commons ConvertUtils.
					Object convert = ConvertUtils.convert((String) value, clazz);
					PropertyUtils.setProperty(bean, property, convert);
				}
			} else {
				// A blank or null string clears a non-String property to null.
				PropertyUtils.setProperty(bean, property, null);
			}
		}
	}

	/**
	 * Walks the path, creating missing list and map entries, and finally calls set on the last
	 * segment. Unlike set, it builds intermediate containers when they are missing.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setNestedValue(Object bean, String property, Object value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException {

		if (bean == null) {
			throw new IllegalArgumentException("bean argument is null");
		} else if (property == null) {
			throw new IllegalArgumentException("property argument is null");
		} else {

			if (PropertyAccessorUtils.isNestedOrIndexedProperty(property)) {
				// Spring's separator search skips dots inside brackets, so for "items[2].name" the
				// root is "items[2]" and the rest is "name".
				int firstSeparator = PropertyAccessorUtils.getFirstNestedPropertySeparatorIndex(property);
				if (firstSeparator != -1) {
					final String rootProperty = property.substring(0, firstSeparator);
					String nestedProperty = property.substring(firstSeparator + 1);
					int openParenIndex = rootProperty.indexOf('[');
					// An indexed root gets its entry found or created before the recursion goes on
					// into that entry.
					if (openParenIndex != -1) {
						setNestedEntryValue(bean, value, rootProperty, nestedProperty, openParenIndex);
					} else {
						// For "address.city", address is read and the recursion goes into it. A
						// null address makes the recursive call throw IllegalArgumentException.
						setNestedValue(PropertyUtils.getProperty(bean, rootProperty), nestedProperty, value);
					}
				} else {

					// A path with no dot but with brackets, such as "tags[3]" or "prices[EUR]",
					// sets one element. The index is the text between "[" and the last character,
					// so the path must end with "]".
					int openParenIndex = property.indexOf('[');
					if (openParenIndex != -1) {
						final String listProperty = property.substring(0, openParenIndex);
						Object listValue = PropertyUtils.getProperty(bean, listProperty);
						if (listValue instanceof List<?>) {
							List<Object> list = (List<Object>) listValue;
							String index = property.substring(openParenIndex + 1, property.length() - 1);
							setNestedListValue(bean, listProperty, list, index, value);
						} else if (listValue instanceof Map<?, ?>) {
							Map<Object, Object> map = (Map<Object, Object>) listValue;
							String index = property.substring(openParenIndex + 1, property.length() - 1);
							setNestedMapValue(bean, listProperty, map, index, value);
						} else {
							throw new UnsupportedOperationException("Only lists and maps supported in indexed properties");
						}
					}
				}
			} else {
				set(bean, property, value);
			}
		}
	}

	private static void setNestedListValue(Object bean, final String listProperty, List<Object> list, String index, Object value) {
		// Pads the list with nulls up to the index. With a size of 1 and index 3, nulls fill
		// positions 1 to 3 before position 3 is set.
		Integer listIndex = Integer.parseInt(index);
		while (listIndex >= list.size())
			list.add(null);
		PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(bean.getClass(), listProperty);
		Class<?> entryType = listEntryType(propertyDescriptor.getReadMethod().getGenericReturnType());
		// The value must be a String, and it is converted to the element type declared by the list
		// getter.
		Object entryValue = ConvertUtils.convert((String) value, entryType);
		list.set(listIndex, entryValue);
	}

	/**
	 * Converts both the bracket text and the value with the map getter's declared key and value
	 * types, then stores the pair, replacing any existing entry.
	 */
	private static void setNestedMapValue(Object bean, String mapProperty, Map<Object, Object> map, String index, Object value) {

		PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(bean.getClass(), mapProperty);

		Class<?> entryKeyType = mapEntryKeyType(propertyDescriptor.getReadMethod().getGenericReturnType());
		Class<?> entryValueType = mapEntryValueType(propertyDescriptor.getReadMethod().getGenericReturnType());
		Object entryKey = ConvertUtils.convert(index, entryKeyType);
		Object entryValue = ConvertUtils.convert((String) value, entryValueType);
		map.put(entryKey, entryValue);
	}

	@SuppressWarnings("unchecked")
	private static void setNestedEntryValue(Object bean, Object value, final String rootProperty, String nestedProperty, int openParenIndex) throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, InstantiationException {

		// The part before "[" names the container, for example "items" in "items[2]". The entry
		// found or created in it becomes the bean for the remaining path.
		final String listProperty = rootProperty.substring(0, openParenIndex);
		Object listValue = PropertyUtils.getProperty(bean, listProperty);
		if (listValue instanceof List<?>) {
			List<Object> list = (List<Object>) listValue;
			String index = rootProperty.substring(openParenIndex + 1, rootProperty.length() - 1);
			Object entryValue = setNestedEntryListValue(bean, listProperty, list, rootProperty, index);
			setNestedValue(entryValue, nestedProperty, value);
		} else if (listValue instanceof Map<?, ?>) {
			Map<Object, Object> map = (Map<Object, Object>) listValue;
			String index = rootProperty.substring(openParenIndex + 1, rootProperty.length() - 1);
			Object entryValue = setNestedEntryMapValue(bean, listProperty, map, rootProperty, index);
			setNestedValue(entryValue, nestedProperty, value);
		} else {
			throw new UnsupportedOperationException("Only lists and maps are supported in indexed properties");
		}
	}

	private static Object setNestedEntryMapValue(Object bean, String mapProperty, Map<Object, Object> map, String rootProperty, String index) throws InstantiationException, IllegalAccessException {

		PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(bean.getClass(), mapProperty);
		Class<?> entryKeyType = mapEntryKeyType(propertyDescriptor.getReadMethod().getGenericReturnType());
		Object entryKey = ConvertUtils.convert(index, entryKeyType);
		// An existing entry is reused. A missing one is created through its value type's
		// no-argument constructor and stored, so later segments write into the map's own entry.
		Object entryValue = map.get(entryKey);
		if (entryValue == null) {
			Class<?> entryValueType = mapEntryValueType(propertyDescriptor.getReadMethod().getGenericReturnType());
			entryValue = entryValueType.newInstance();
			map.put(entryKey, entryValue);
		}
		return entryValue;

	}

	private static Object setNestedEntryListValue(Object bean, final String listProperty, List<Object> list, String rootProperty, String index) throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, InstantiationException {

		// Pads the list with nulls so that the indexed read that follows cannot fall outside the
		// list.
		Integer listIndex = Integer.parseInt(index);
		while (listIndex >= list.size())
			list.add(null);

		// Reads the entry through the full indexed path, for example "items[2]". A null entry is
		// replaced by a new instance of the list's element type, created with its no-argument
		// constructor.
		Object entryValue = PropertyUtils.getProperty(bean, rootProperty);
		if (entryValue == null) {
			PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(bean.getClass(), listProperty);
			Class<?> entryType = listEntryType(propertyDescriptor.getReadMethod().getGenericReturnType());
			entryValue = entryType.newInstance();
			list.set(listIndex, entryValue);
		}
		return entryValue;

	}

	/**
	 * Touches each EditableBean down the path. For "order.customer.name" it touches the bean, then
	 * order, then customer. The chain stops at the first value that is not an EditableBean, and
	 * read failures only log a warning.
	 */
	private static void touch(Object bean, String property) {
		if (bean instanceof EditableBean) {
			((EditableBean) bean).touch();
			/** touch property: split nested properties */
			if (PropertyAccessorUtils.isNestedOrIndexedProperty(property)) {
				int firstSeparator = PropertyAccessorUtils.getFirstNestedPropertySeparatorIndex(property);
				if (firstSeparator != -1) {
					final String rootProperty = property.substring(0, firstSeparator);
					final String nestedProperty = property.substring(firstSeparator + 1);
					try {
						touch(PropertyUtils.getProperty(bean, rootProperty), nestedProperty);
					} catch (Exception e) {
						log.warn("cannot touch bean", e);
					}
				}
			}
		}
	}

	/**
	 * Returns the first type argument when it is a Class: List<Item> gives Item, and Map<K,V>
	 * gives K. A raw type, a wildcard or a type variable gives null.
	 */
	public static Class<?> listEntryType(final Type type) {
		Class<?> clazz = null;
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type[] params = parameterizedType.getActualTypeArguments();
			if (params != null && params.length >= 1) {
				if (params[0] instanceof Class) {
					clazz = (Class<?>) (params[0]);
				}
			}
		}
		return clazz;
	}

	/**
	 * Needs at least two type arguments: Map<String,Item> gives Item. A single-argument type gives
	 * null.
	 */
	public static Class<?> mapEntryValueType(final Type type) {
		Class<?> clazz = null;
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type[] params = parameterizedType.getActualTypeArguments();
			if (params != null && params.length >= 2) {
				if (params[1] instanceof Class) {
					clazz = (Class<?>) (params[1]);
				}
			}
		}
		return clazz;
	}

	/**
	 * Like mapEntryValueType, but returns the first of the two arguments, so Map<String,Item>
	 * gives String.
	 */
	public static Class<?> mapEntryKeyType(final Type type) {
		Class<?> clazz = null;
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type[] params = parameterizedType.getActualTypeArguments();
			if (params != null && params.length >= 2) {
				if (params[0] instanceof Class) {
					clazz = (Class<?>) (params[0]);
				}
			}
		}
		return clazz;
	}

	/**
	 * Static, so a value set through any instance is shared by all callers of the deprecated type
	 * overload.
	 */
	@Deprecated
	private static String beansPackage;

	@Deprecated
	public void setBeansPackage(String beansPackage) {
		Binder.beansPackage = beansPackage;
	}

	@Deprecated
	public static String beansPackage() {
		return beansPackage;
	}

	/**
	 * Only properties that have both a getter and a setter are included, which leaves out
	 * getClass. Null values are skipped, keys carry the prefix, and a property that fails to read
	 * is logged and left out.
	 */
	public static Map<String, String> getBeanProperties(String prefix, Object bean) {
		Map<String, String> propertyMap = CollectionUtils.newMap();
		for (PropertyDescriptor propertyDescriptor : PropertyUtils.getPropertyDescriptors(bean)) {
			if (propertyDescriptor != null) {
				try {
					if (propertyDescriptor.getWriteMethod() != null && propertyDescriptor.getReadMethod() != null) {
						Object value = PropertyUtils.getProperty(bean, propertyDescriptor.getName());
						if (value != null) {
							putPropertyInMap(propertyMap, prefix + propertyDescriptor.getName(), value);
						}
					}
				} catch (Exception e) {
					log.warn("Cannot get property '" + prefix + propertyDescriptor.getName() + "' from bean!", e);
				}
			}
		}
		return propertyMap;
	}

	public static Map<String, String> getBeanProperties(Object bean) {
		return getBeanProperties("", bean);
	}

	/**
	 * Writes the non-blank entries as "key:value" pairs separated by single spaces, in the map's
	 * iteration order. For example, name=Ann and age=3 give "name:Ann age:3".
	 */
	public static String toJSON(Object bean) {
		StringBuilder buffer = new StringBuilder();
		for (Map.Entry<String, String> entry : getBeanProperties(bean).entrySet()) {
			if (StringUtils.isNotBlank(entry.getKey()) && StringUtils.isNotBlank(entry.getValue())) {
				if (buffer.length() > 0) {
					buffer.append(' ');
				}
				buffer.append(entry.getKey());
				buffer.append(':');
				buffer.append(entry.getValue());
			}
		}
		return buffer.toString();
	}

	/**
	 * The order of the checks matters. EnumSet and StringSet are tested before Collection so that
	 * each becomes a single string rather than indexed entries.
	 */
	public static void putPropertyInMap(Map<String, String> propertyMap, String propertyName, Object value) {
		Class<?> valueType = value.getClass();
		if (value instanceof EnumSet<?>) {
			propertyMap.put(propertyName, ConvertUtils.convert(value));
		} else if (value instanceof StringSet) {
			propertyMap.put(propertyName, ((StringSet) value).toString());
		} else if (value instanceof Collection<?>) {
			int pos = 0;
			Collection<?> sourceCollection = (Collection<?>) value;
			// Collection elements get positional keys, so a list [a, b] under "tags" gives
			// "tags[0]" and "tags[1]". Map entries use the key text instead, for example
			// "prices[EUR]".
			for (Object entry : sourceCollection)
				putPropertyInMap(propertyMap, propertyName + "[" + (pos++) + "]", entry);
		} else if (value instanceof Map<?, ?>) {
			final Map<?, ?> sourceMap = (Map<?, ?>) value;
			for (Object key : sourceMap.keySet()) {
				putPropertyInMap(propertyMap, propertyName + "[" + key + "]", sourceMap.get(key));
			}
		} else if (isBasicType(valueType)) {
			propertyMap.put(propertyName, ConvertUtils.convert(value));
		} else if (value.getClass().isArray()) {
			int length = Array.getLength(value);
			for (int pos = 0; pos < length; pos++)
				putPropertyInMap(propertyMap, propertyName + "[" + pos + "]", Array.get(value, pos));
		} else if (isBeanType(valueType)) {
			// A nested bean is flattened with a "name." prefix. A SimpleBean that is empty and not
			// inner is left out. Any value matching none of the branches is dropped.
			final SimpleBean simpleBean = value instanceof SimpleBean ? (SimpleBean) value : null;
			if (simpleBean == null || simpleBean.notEmpty() || simpleBean.inner()) {
				propertyMap.putAll(getBeanProperties(propertyName + ".", value));
			}
		}
	}

	/**
	 * Each filter is a regular expression matched against the whole key. The first matching filter
	 * sets the entry and stops the loop, so each entry is set at most once. With no filters, every
	 * entry is set, and a failing entry is logged without stopping the others.
	 */
	public static void setBeanProperties(Object bean, Map<String, ? extends Object> propertyMap, String... filters) {
		for (Map.Entry<String, ? extends Object> entry : propertyMap.entrySet()) {
			try {
				if (filters != null && filters.length > 0) {
					for (String filter : filters) {
						if (entry.getKey().matches(filter)) {
							setNestedValue(bean, entry.getKey(), entry.getValue());
							break;
						}
					}
				} else
					setNestedValue(bean, entry.getKey(), entry.getValue());
			} catch (Exception e) {
				log.warn("Cannot set property '" + entry.getKey() + "' to value '" + entry.getValue() + "'!", e);
			}
		}
	}

	public static Object copyValue(Object value, final Object targetValue, Type targetType) {

		// The shape of the copy follows targetType. A null value or a null target type gives null.
		if (value == null || targetType == null) {
			return null;
		} else if (value instanceof Collection<?>) {
			if (value instanceof EnumSet<?>) {
				// EnumSet and StringSet are cloned whole, not copied element by element.
				return ((EnumSet<?>) value).clone();
			} else if (value instanceof StringSet) {
				return ((StringSet) value).clone();
			} else {
				// The element type comes from the target's generic argument. When there is none,
				// it is taken from the first non-null element and then kept for the rest.
				Class<?> entryType = listEntryType(targetType);
				Collection<?> sourceCollection = (Collection<?>) value;
				Collection<Object> targetCollection = newCollectionInstance(targetType, ((Collection<?>) value).size());
				for (Object entry : sourceCollection) {
					if (entryType == null && entry != null) {
						entryType = entry.getClass();
					}
					Object targetEntry = copyValue(entry, null, entryType);
					targetCollection.add(targetEntry);
				}
				if (targetType instanceof Class<?>) {
					// A Class target that is an array receives an Object[] built from the copied
					// elements.
					return ((Class<?>) targetType).isArray() ? targetCollection.toArray() : targetCollection;
				} else {
					return targetCollection;
				}
			}
		} else if (value instanceof Map) {
			// Key and value types are inferred the same way as collection elements: from the
			// generic arguments, otherwise from the first non-null key and value.
			Class<?> keyType = mapEntryKeyType(targetType);
			Class<?> valueType = mapEntryValueType(targetType);
			final Map<?, ?> sourceMap = (Map<?, ?>) value;
			final Map<Object, Object> targetMap = newMapInstance(targetType, ((Map<?, ?>) value).size());
			for (Map.Entry<?, ?> entry : sourceMap.entrySet()) {
				if (keyType == null && entry.getKey() != null) {
					keyType = entry.getKey().getClass();
				}
				final Object targetMapKey = copyValue(entry.getKey(), null, keyType);
				if (valueType == null && entry.getValue() != null) {
					valueType = entry.getValue().getClass();
				}
				final Object targetMapValue = copyValue(entry.getValue(), null, valueType);
				targetMap.put(targetMapKey, targetMapValue);
			}
			return targetMap;
		} else if (isBasicType(targetType)) {
			// Basic values are returned as the same instance, not copied.
			return value;
		} else if (value.getClass().isArray()) {

			Class<?> targetClass;
			Class<?> entryClass;
			// For an array class target, the element class is its component type, so int[] gives
			// int. For a non-array class, the source array's component type is used instead.
			if (targetType instanceof Class<?>) {
				targetClass = (Class<?>) targetType;
				entryClass = targetClass.getComponentType();
				if (entryClass == null) {
					entryClass = value.getClass().getComponentType();
				}
			} else if (targetType instanceof ParameterizedType) {
				targetClass = (Class<?>) ((ParameterizedType) targetType).getRawType();
				entryClass = listEntryType(targetType);
			} else {
				// Neither a Class nor a ParameterizedType: targetValue is returned unchanged.
				return targetValue;
			}

			// Elements are copied into a collection first. For an array target they are then moved
			// into a new array of entryClass.
			if (entryClass != null) {
				final int length = Array.getLength(value);
				final Collection<Object> targetCollection = newCollectionInstance(targetType, length);
				for (int i = 0; i < length; i++) {
					Object targetEntry = copyValue(Array.get(value, i), null, entryClass);
					targetCollection.add(targetEntry);
				}
				if (targetClass.isArray()) {
					final Object targetArray = Array.newInstance(entryClass, length);
					int pos = 0;
					for (Object targetEntry : targetCollection)
						Array.set(targetArray, pos++, targetEntry);
					return targetArray;
				}
				return targetCollection;
			}
		} else if (isBeanType(targetType)) {
			// An EditableBean that is not dirty is copied as null.
			if (value instanceof EditableBean && !((EditableBean) value).dirty()) {
				return null;
			} else {
				Object resultValue = targetValue;
				Class<?> targetClass;
				try {
					if (targetType instanceof Class<?>) {
						targetClass = (Class<?>) targetType;
					} else {
						// Generic bean types are not instantiated, so targetValue is returned as
						// it is.
						return resultValue;
					}
					if (resultValue == null) {
						// With no existing target, a new one is made with the no-argument
						// constructor.
						resultValue = targetClass.newInstance();
					}
					// An empty SimpleBean yields the target without any properties copied into it.
					if (!(value instanceof SimpleBean) || !((SimpleBean) value).empty()) {
						copyBeanProperties(value, resultValue);
					}
				} catch (InstantiationException e) {
				} catch (IllegalAccessException e) {
				}
				// Instantiation and access failures are ignored, so the result is whatever target
				// existed, possibly null.
				return resultValue;
			}
		}
		// Reached, for example, by an array whose element class cannot be found, or by a value
		// that is neither a bean nor basic.
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Collection<Object> newCollectionInstance(final Type collectionType, int size) {
		Class<?> collectionClass = null;
		if (collectionType instanceof ParameterizedType) {
			collectionClass = (Class<?>) ((ParameterizedType) collectionType).getRawType();
		} else if (collectionType instanceof Class<?>) {
			collectionClass = (Class<?>) (collectionType);
		}
		if (collectionClass != null) {
			try {
				// Tries a capacity constructor first, then a no-argument one. Interfaces such as
				// List have neither, so they fall through to the defaults below.
				Constructor<?> collectionConstructor = ClassUtils.getConstructorIfAvailable(collectionClass, int.class);
				if (collectionConstructor != null) {
					return (Collection<Object>) collectionConstructor.newInstance(size);
				}
				collectionConstructor = ClassUtils.getConstructorIfAvailable(collectionClass);
				if (collectionConstructor != null) {
					return (Collection<Object>) collectionConstructor.newInstance();
				}
			} catch (IllegalArgumentException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
		// The fallback picks a list for List types, a set for Set types, and a list for anything
		// else.
		if (collectionClass != null && List.class.isAssignableFrom(collectionClass))
			return CollectionUtils.newList(size);
		else if (collectionClass != null && Set.class.isAssignableFrom(collectionClass))
			return CollectionUtils.newSet(size);

		return CollectionUtils.newList(size);
	}

	@SuppressWarnings("unchecked")
	public static Map<Object, Object> newMapInstance(Type mapType, int size) {
		Class<?> mapClass = null;
		if (mapType instanceof ParameterizedType) {
			mapClass = (Class<?>) ((ParameterizedType) mapType).getRawType();
		} else if (mapType instanceof Class<?>) {
			mapClass = (Class<?>) (mapType);
		}
		if (mapClass != null) {
			try {
				// Tries a capacity constructor, then a no-argument one. Interfaces and failures
				// fall back to CollectionUtils.newMap.
				Constructor<?> mapConstructor = ClassUtils.getConstructorIfAvailable(mapClass, int.class);
				if (mapConstructor != null) {
					return (Map<Object, Object>) mapConstructor.newInstance(size);
				} else {
					mapConstructor = ClassUtils.getConstructorIfAvailable(mapClass);
					if (mapConstructor != null) {
						return (Map<Object, Object>) mapConstructor.newInstance();
					}
				}
			} catch (IllegalArgumentException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
		return CollectionUtils.newMap();
	}

	public static void copyBeanProperties(Object source, Object target) {

		if (source == null || target == null) {
			return;
		} else {
			// Copies every readable source property whose name has a setter on the target. Values
			// are deep-copied by copyValue, guided by the target property's declared generic type.
			for (PropertyDescriptor desc : BeanUtils.getPropertyDescriptors(source.getClass())) {
				try {
					final String property = desc.getName();
					if (desc.getReadMethod() != null && BeanUtils.getPropertyDescriptor(target.getClass(), property).getWriteMethod() != null) {
						Object value = PropertyUtils.getProperty(source, property);
						// A null source value leaves the target property unchanged. A failure on
						// one property is logged, and the remaining properties are still copied.
						if (value != null) {
							Object targetValue = copyValue(value, null, type(target, property));
							PropertyUtils.setProperty(target, property, targetValue);
						}
					}
				} catch (Exception e) {
					log.warn("copy failed", e);
				}
			}
		}
	}

	@SuppressWarnings({ "rawtypes" })
	public static boolean isBasicType(Type type) {

		// Primitives, enums, Number and Date subclasses, Character, String and Boolean count as
		// basic. Generic types never do.
		if (type instanceof Class) {
			final Class<?> clazz = (Class<?>) type;
			return clazz.isPrimitive() || clazz.isEnum() || Number.class.isAssignableFrom(clazz) || Date.class.isAssignableFrom(clazz) || Character.class == clazz || String.class == clazz || Boolean.class == clazz;
		} else {
			return false;
		}
	}

	@SuppressWarnings("rawtypes")
	public static boolean isBeanType(Type type) {

		// Any non-basic class counts as a bean if it is a SimpleBean, has a public no-argument
		// constructor, or has no public constructors at all. ArrayList therefore qualifies, but
		// copyValue and putPropertyInMap check collections before this test.
		if (isBasicType(type)) {
			return false;
		} else if (type instanceof Class) {
			final Class<?> clazz = (Class<?>) type;

			if (SimpleBean.class.isAssignableFrom(clazz)) {
				return true;
			} else {
				for (Constructor c : clazz.getConstructors()) {
					if (c.getParameterTypes().length == 0) {
						return true;
					}
				}
				if (clazz.getConstructors().length == 0) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isSetter(Method m) {
		// Only the name prefix and the single parameter are checked. The return type is not.
		if (m.getName().startsWith("set") && m.getParameterTypes() != null && m.getParameterTypes().length == 1) {
			return true;
		} else {
			return false;
		}
	}
}
