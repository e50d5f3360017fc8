/*
 * Translates annotation metadata into Spring bean-definition content: property values and
 * constructor arguments are added to a BeanDefinitionBuilder. The addProperties and
 * addConstructorArgs overloads walk each source element first and then read the arrays carried by
 * the SpringBean annotation itself. Each annotation is converted by a create method that picks the
 * first non-default attribute and returns one of these: a RuntimeBeanReference, a ManagedList or
 * ManagedMap, an inner GenericBeanDefinition, an RMI proxy definition or a TypedStringValue.
 * Separate helpers reject autowired members and post-processor classes and map dependency-check
 * keywords to Spring codes. No state is shared apart from the static logger.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.spring.annotations.ConstructorArg;
import cz.drabevex.mvc.spring.annotations.ConstructorArgs;
import cz.drabevex.mvc.spring.annotations.ListRow;
import cz.drabevex.mvc.spring.annotations.MapEntry;
import cz.drabevex.mvc.spring.annotations.Properties;
import cz.drabevex.mvc.spring.annotations.Property;
import cz.drabevex.mvc.spring.annotations.PropertyMapping;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.util.BeanAnnotationUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;
import cz.drabevex.mvc.util.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanMetadataElement;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionValidationException;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * Contains helper static methods used to process annotations.
 */
final class AnnotationBeanDefinitionUtils {

    /**
     * Keywords matched exactly and case-sensitively by getDependencyCheck; any other text maps to
     * no checking.
     */
    static final String CHECK_ALL_ATTR_VALUE = "all";
    static final String CHECK_SIMPLE_ATTR_VALUE = "simple";
    static final String CHECK_OBJECTS_ATTR_VALUE = "objects";

    /**
     * Properties found on the sources are added before the annotation's own properties() array, so
     * the annotation's entries are always added last.
     */
    static void addProperties(BeanDefinitionBuilder builder, SpringBean beanAnnotation, AnnotatedElement[] sources, ClassLoader cl) throws ClassNotFoundException {
        for (AnnotatedElement source : sources) {
            addProperties(builder, beanAnnotation, source, cl);
        }
        addProperties(builder, beanAnnotation.properties(), cl);
    }

    static void addProperties(BeanDefinitionBuilder builder, SpringBean beanAnnotation, AnnotatedElement source, ClassLoader cl)
            throws ClassNotFoundException {
        // 1) check for @Properties annotation
        for (Properties properties : BeanAnnotationUtils.findAnnotations(source, Properties.class)) {
            addProperties(builder, properties.value(), cl);
        }
        // 2) check for @PropertyMapping annotation
        for (Annotation annotation : BeanAnnotationUtils.findAnnotatedAnnotations(source, PropertyMapping.class)) {
            // findAnnotatedAnnotations returns the annotations placed on the source, so the
            // mapping rule is read from that annotation's type, while the value comes from the
            // annotation instance.
            PropertyMapping propertyMapping = annotation.annotationType().getAnnotation(PropertyMapping.class);
            if (logger.isDebugEnabled()) {
                logger.debug("inject mapped property '" + propertyMapping.name() + "' into '"
                        + builder.getBeanDefinition().getBeanClassName() + "'");
            }
            // AnnotationUtils.getValue reads the annotation's "value" attribute, so @Foo("x") on a
            // type meta-annotated with @PropertyMapping(name = "foo") yields property foo with
            // value "x", converted according to the mapping type.
            builder.addPropertyValue(propertyMapping.name(), createPropertyValue(propertyMapping, AnnotationUtils.getValue(annotation), cl));
        }
    }

    /**
     * Follows the same order as the property overload: arguments from the sources first, then the
     * annotation's constructorArgs(). Generic arguments therefore keep that order as they are
     * appended.
     */
    static void addConstructorArgs(BeanDefinitionBuilder builder, SpringBean beanAnnotation, AnnotatedElement[] sources, ClassLoader cl) throws ClassNotFoundException {
        for (AnnotatedElement source : sources) {
            addConstructorArgs(builder, beanAnnotation, source, cl);
        }
        addConstructorArgs(builder, beanAnnotation.constructorArgs(), cl);
    }

    static void addConstructorArgs(BeanDefinitionBuilder builder, SpringBean beanAnnotation, AnnotatedElement source, ClassLoader cl)
            throws ClassNotFoundException {
        // find @ConstructorArgs
        ConstructorArgs args = BeanAnnotationUtils.findAnnotation(source, ConstructorArgs.class);
        if (args != null) {
            addConstructorArgs(builder, args.value(), cl);
        }
    }

    static void addConstructorArgs(BeanDefinitionBuilder builder, ConstructorArg[] args, ClassLoader cl)
            throws ClassNotFoundException {
        for (ConstructorArg ca : args) {
            final Object value = createConstructorArgValue(ca, cl);
            // An index of -1 means no position was given, so the value joins the builder's generic
            // argument list, which Spring matches by type or order; any other index pins the value
            // to that constructor parameter.
            if (ca.index() != -1) {
                builder.getRawBeanDefinition().getConstructorArgumentValues()
                        .addIndexedArgumentValue(ca.index(), value);
            } else {
                builder.addConstructorArgValue(value);
            }
        }
    }

    static void addProperties(BeanDefinitionBuilder builder, Property[] props, ClassLoader cl)
            throws ClassNotFoundException {
        for (Property p : props) {
            if (logger.isDebugEnabled()) {
                logger.debug("inject property '" + p.name() + "' into '"
                        + builder.getBeanDefinition().getBeanClassName() + "'");
            }
            builder.addPropertyValue(p.name(), createPropertyValue(p, cl));
        }
    }

    /**
     * Dispatches on the mapping's declared type. REF uses the text form of the value as the bean
     * name; LIST and MAP use the mapping's attrs; BEAN requires a Class value; TYPE produces a
     * string that Spring converts to a Class; every other type is a plain string.
     */
    static BeanMetadataElement createPropertyValue(final PropertyMapping propertyMapping, final Object value, final ClassLoader cl) throws ClassNotFoundException {
        final BeanMetadataElement result;
        switch (propertyMapping.type()) {
            case REF:
                result = new RuntimeBeanReference(toString(value));
                break;
            case LIST:
                result = createListValue(value, propertyMapping.attrs(), cl);
                break;
            case MAP:
                result = createMapValue(value, propertyMapping.attrs(), cl);
                break;
            case BEAN:
                result = createBeanValue(toClass(value));
                break;
            case TYPE:
                result = buildTypedStringValue(toClassName(value), Class.class.getName(), cl);
                break;
            default:
                result = buildTypedStringValue(toString(value));
                break;
        }
        return result;
    }

    /**
     * The attributes are tested in a fixed precedence: ref, list, map, bean, rmi, type and finally
     * value. Defaults are an empty string, an empty array or Object.class. The first attribute set
     * wins and the rest are ignored, e.g. ref = "dao" together with value = "x" yields only a
     * reference to "dao".
     */
    static BeanMetadataElement createPropertyValue(final Property p, final ClassLoader cl) throws ClassNotFoundException {
        final BeanMetadataElement result;
        if (p.ref().length() != 0) {
            // create bean reference (for short notation)
            if (logger.isDebugEnabled()) {
                logger.debug("create RuntimeBeanReference to '" + p.ref() + "' (ref)");
            }
            result = new RuntimeBeanReference(p.ref());
        } else if (p.list().length != 0) {
            // build list
            result = createListValue(p.list(), cl);
        } else if (p.map().length != 0) {
            // build map
            if (logger.isDebugEnabled()) {
                logger.debug("create ManagedMap value");
            }
            result = createMapValue(p.map(), cl);
        } else if (!Object.class.equals(p.bean())) {
            // createBeanValue or reference bean wrapped by RuntimeBeanReference
            result = createBeanValue(p.bean());
        } else if (!Object.class.equals(p.rmi())) {
            // The RMI proxy becomes an inner bean definition of this property, built from the
            // interface, host and port attributes.
            result = createRmiProxy(p.rmi(), p.rmiHost(), p.rmiPort());
        } else if (!Object.class.equals(p.type())) {
            result = buildTypedStringValue(p.type().getName(), Class.class.getName(), cl);
        } else {
            result = buildTypedStringValue(p.value());
        }
        return result;
    }

    /**
     * Returns null unless the value is an array. The array's kind decides the conversion.
     * Annotation rows contribute their "value" attribute, converted according to the valueType
     * attr. String rows become plain strings, Class rows become Class-typed strings, and any other
     * array is read as Object[] with each element turned into its String.valueOf text.
     */
    static ManagedList<Object> createListValue(Object value, PropertyMapping.Attr[] attrs, ClassLoader cl) throws ClassNotFoundException {
        if (value != null && value.getClass().isArray()) {
            final ManagedList<Object> list;
            if (Annotation.class.isAssignableFrom(value.getClass().getComponentType())) {
                list = new ManagedList<Object>(((Object[]) value).length);
                Annotation[] rows = (Annotation[]) value;
                // When no "valueType" attr is present this is null, and createMappedEntry then
                // treats every row as a plain string.
                String valueType = getAttr(attrs, "valueType");
                for (Annotation entry : rows) {
                    Object rowValue = AnnotationUtils.getValue(entry);
                    list.add(createMappedEntry(rowValue, valueType, cl));
                }
            } else if (value instanceof String[]) {
                list = new ManagedList<Object>(((String[]) value).length);
                String[] rows = (String[]) value;
                for (String row : rows) {
                    list.add(buildTypedStringValue(row));
                }
            } else if (value instanceof Class[]) {
                list = new ManagedList<Object>(((Class[]) value).length);
                Class<?>[] rows = (Class[]) value;
                for (Class<?> row : rows) {
                    list.add(buildTypedStringValue(row.getName(), Class.class.getName(), cl));
                }
            } else {
                Object[] rows = (Object[]) value;
                list = new ManagedList<Object>(rows.length);
                for (Object row : rows) {
                    list.add(buildTypedStringValue(String.valueOf(row)));
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Each ListRow is converted independently by createListRow, and rows are kept in annotation
     * order.
     */
    static ManagedList<Object> createListValue(ListRow[] listRows, ClassLoader cl) throws ClassNotFoundException {
        final ManagedList<Object> list = new ManagedList<Object>(listRows.length);
        for (ListRow row : listRows) {
            // createBeanValue or reference bean wrapped by RuntimeBeanReference
            list.add(createListRow(row, cl));
        }
        return list;
    }

    static BeanMetadataElement createBeanValue(Class<?> bean) {
        // check whether reference to bean or bean definition is needed
        SpringBean sba = BeanAnnotationUtils.findAnnotation(bean, SpringBean.class);
        if (sba != null) {
            // create RuntimeBeanReference
            if (sba.id().length() != 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("create RuntimeBeanReference to '" + sba.id() + "' (bean, id != null)");
                }
                return new RuntimeBeanReference(sba.id());
            }
            if (logger.isDebugEnabled()) {
                logger.debug("create RuntimeBeanReference to '"
                        + JavaBeansUtil.getFirstLowercaseName(bean.getSimpleName()) + "' (bean)");
            }
            return new RuntimeBeanReference(JavaBeansUtil.getFirstLowercaseName(bean.getSimpleName()));
        } else {
            // create inner bean definition of the given class
            GenericBeanDefinition childBean = new GenericBeanDefinition();
            childBean.setBeanClass(bean);
            return childBean;
        }
    }

    /**
     * Entries are put in annotation order. A repeated key replaces the earlier value, since
     * ManagedMap is a map. The debug branch only describes ref and bean entries, and every entry
     * is still converted by createMapEntry.
     */
    static ManagedMap<String, Object> createMapValue(final MapEntry[] entries, final ClassLoader cl) throws ClassNotFoundException {
        final ManagedMap<String, Object> map = new ManagedMap<String, Object>(entries.length);
        for (MapEntry entry : entries) {
            if (logger.isDebugEnabled()) {
                if (entry.ref().length() != 0) {
                    logger.debug("put map entry: " + entry.key() + ", value: '" + entry.ref()
                            + "' (ref)");
                } else if (!Object.class.equals(entry.bean())) {
                    logger.debug("put map entry: " + entry.key() + ", value: '"
                            + JavaBeansUtil.getFirstLowercaseName(entry.bean().getSimpleName())
                            + "' (bean)");
                }
            }
            map.put(entry.key(), createMapEntry(entry, cl));
        }
        return map;
    }

    /**
     * Returns null unless the value is an array of annotations. The attrs name which annotation
     * attributes hold each entry's key and value. For example, keyAttribute = "name" and
     * valueAttribute = "target" turn each nested annotation's name into the key and its target
     * into the value, converted according to valueType.
     */
    static ManagedMap<String, Object> createMapValue(final Object value, final PropertyMapping.Attr[] attrs, final ClassLoader cl) throws ClassNotFoundException {
        if (value != null && value.getClass().isArray() &&
                Annotation.class.isAssignableFrom(value.getClass().getComponentType())) {
            final Annotation[] entries = (Annotation[]) value;
            final ManagedMap<String, Object> map = new ManagedMap<String, Object>(entries.length);
            final String entryKey = getAttr(attrs, "keyAttribute");
            final String valueKey = getAttr(attrs, "valueAttribute");
            final String valueType = getAttr(attrs, "valueType");

            for (Annotation entry : entries) {
                final Map<String, Object> entryAttrs = AnnotationUtils.getAnnotationAttributes(entry);
                map.put(toString(entryAttrs.get(entryKey)),
                        createMappedEntry(entryAttrs.get(valueKey), valueType, cl));
            }
            return map;
        }
        return null;
    }

    /**
     * Linear search in which the first attr with a matching name wins. Returns null when none
     * matches, and callers treat that as an unset option.
     */
    static String getAttr(final PropertyMapping.Attr[] attrs, final String name) {
        for (PropertyMapping.Attr attr : attrs) {
            if (attr.name().equals(name)) {
                return attr.value();
            }
        }
        return null;
    }

    /**
     * Uses the same precedence as the Property overload: ref, list, map, bean, type, then value.
     * It has no rmi option.
     */
    static BeanMetadataElement createConstructorArgValue(ConstructorArg p, ClassLoader cl) throws ClassNotFoundException {
        BeanMetadataElement result;
        if (p.ref().length() != 0) {
            result = new RuntimeBeanReference(p.ref());
        } else if (p.list().length != 0) {
            // build list
            result = createListValue(p.list(), cl);
        } else if (p.map().length != 0) {
            // build map
            result = createMapValue(p.map(), cl);
        } else if (!Object.class.equals(p.bean())) {
            // createBeanValue or reference bean wrapped by RuntimeBeanReference
            result = createBeanValue(p.bean());
        } else if (!Object.class.equals(p.type())) {
            result = buildTypedStringValue(p.type().getName(), Class.class.getName(), cl);
        } else {
            result = buildTypedStringValue(p.value());
        }
        return result;
    }

    static GenericBeanDefinition createRmiProxy(Class<?> rmiInterface, String rmiHost, String rmiPort) throws ClassNotFoundException {
        GenericBeanDefinition def = new GenericBeanDefinition();
        def.setBeanClass(RmiProxyFactoryBean.class);
        MutablePropertyValues propertyValues = new MutablePropertyValues();
        propertyValues.addPropertyValue("serviceUrl", buildTypedStringValue(
                "rmi://" + rmiHost + ":" + rmiPort + "/" + rmiInterface.getSimpleName()));
        propertyValues.addPropertyValue("serviceInterface", buildTypedStringValue(rmiInterface.getName()));
        propertyValues.addPropertyValue("lookupStubOnStartup", buildTypedStringValue("false"));
        propertyValues.addPropertyValue("cacheStub", buildTypedStringValue("false"));
        propertyValues.addPropertyValue("refreshStubOnConnectFailure", buildTypedStringValue("true"));
        def.setPropertyValues(propertyValues);
        return def;
    }

    /**
     * Appends "RmiProxy" to the name getFirstLowercaseName derives from the interface's simple
     * name.
     */
    static String createRmiProxyId(Class<?> interfaceType) {
        return JavaBeansUtil.getFirstLowercaseName(interfaceType.getSimpleName()) + "RmiProxy";
    }

    /**
     * Precedence is ref, then bean, then type, then value; the first non-default attribute decides
     * the result.
     */
    static BeanMetadataElement createListRow(ListRow row, ClassLoader cl) throws ClassNotFoundException {
        BeanMetadataElement result;
        if (row.ref().length() != 0) {
            result = new RuntimeBeanReference(row.ref());
        } else if (!Object.class.equals(row.bean())) {
            result = createBeanValue(row.bean());
        } else if (!Object.class.equals(row.type())) {
            result = buildTypedStringValue(row.type().getName(), Class.class.getName(), cl);
        } else {
            // A null target type makes this the same as the one-argument overload: an untyped
            // string.
            result = buildTypedStringValue(row.value(), null, cl);
        }
        return result;
    }

    /**
     * Uses the same ref, bean, type, value precedence as createListRow, applied to a single map
     * value.
     */
    static BeanMetadataElement createMapEntry(MapEntry entry, ClassLoader cl) throws ClassNotFoundException {
        BeanMetadataElement result;
        if (entry.ref().length() != 0) {
            result = new RuntimeBeanReference(entry.ref());
        } else if (!Object.class.equals(entry.bean())) {
            result = createBeanValue(entry.bean());
        } else if (!Object.class.equals(entry.type())) {
            result = buildTypedStringValue(entry.type().getName(), Class.class.getName(), cl);
        } else {
            result = buildTypedStringValue(entry.value());
        }
        return result;
    }

    /**
     * The type name is compared ignoring case, so "REF" and "ref" both create a reference. A null
     * or unrecognised name falls through to a plain string of the entry's text.
     */
    static BeanMetadataElement createMappedEntry(Object entry, String typeName, ClassLoader cl) throws ClassNotFoundException {
        final BeanMetadataElement result;
        if ("ref".equalsIgnoreCase(typeName)) {
            result = new RuntimeBeanReference(toString(entry));
        } else if ("bean".equalsIgnoreCase(typeName)) {
            result = createBeanValue(toClass(entry));
        } else if ("type".equalsIgnoreCase(typeName)) {
            result = buildTypedStringValue(toClassName(entry), Class.class.getName(), cl);
        } else {
            result = buildTypedStringValue(toString(entry), null, cl);
        }
        return result;
    }

    /**
     * With no target type, Spring converts the string later, to the type of the property or
     * parameter that receives it.
     */
    static BeanMetadataElement buildTypedStringValue(String value) throws ClassNotFoundException {
        return buildTypedStringValue(value, null, null);
    }

    /**
     * Has three outcomes: a blank type name gives an untyped value; with a class loader the type
     * is resolved now, so an unknown name throws ClassNotFoundException here; without a loader
     * only the name is stored, to be resolved by Spring later.
     */
    static BeanMetadataElement buildTypedStringValue(String value, String targetTypeName, ClassLoader cl) throws ClassNotFoundException {
        final TypedStringValue typedValue;
        if (!StringUtils.hasText(targetTypeName)) {
            typedValue = new TypedStringValue(value);
        } else if (cl != null) {
            Class<?> targetType = ClassUtils.forName(targetTypeName, cl);
            typedValue = new TypedStringValue(value, targetType);
        } else {
            typedValue = new TypedStringValue(value, targetTypeName);
        }
        return typedValue;
    }

    static void assertNotAutowiredDeps(final Class<?> clazz) {
        ReflectionUtils.doWithFields(clazz, new ReflectionUtils.FieldCallback() {
            public void doWith(Field field) throws IllegalArgumentException,
                    IllegalAccessException {
                throw new BeanDefinitionValidationException(
                        "@SpringOverride annotated config cannot contain annotation based autowired dependencies");
            }
        }, new ReflectionUtils.FieldFilter() {
            public boolean matches(Field field) {
                return field.isAnnotationPresent(Value.class)
                        || field.isAnnotationPresent(Autowired.class);
            }
        });
        ReflectionUtils.doWithMethods(clazz, new ReflectionUtils.MethodCallback() {
            public void doWith(Method method) throws IllegalArgumentException,
                    IllegalAccessException {
                throw new BeanDefinitionValidationException(
                        "@SpringOverride annotated config cannot contain annotation based autowired dependencies");
            }
        }, new ReflectionUtils.MethodFilter() {
            public boolean matches(Method method) {
                return method.isAnnotationPresent(Autowired.class);
            }
        });
    }

    /**
     * Throws with the caller's message if the class implements either BeanFactoryPostProcessor or
     * BeanPostProcessor.
     */
    static void assertNotPostprocessor(final String message, final Class<?> beanClass) {
        if (BeanFactoryPostProcessor.class.isAssignableFrom(beanClass)
                || BeanPostProcessor.class.isAssignableFrom(beanClass)) {
            throw new BeanDefinitionValidationException(message);
        }
    }

    /**
     * The configuration name is the fully qualified class name, so two classes with the same
     * simple name in different packages do not collide.
     */
    static String getConfigName(final Class<?> configClass) {
        return configClass.getName();
    }

    /**
     * Matching is exact, so null, an empty string or "ALL" all fall through to
     * DEPENDENCY_CHECK_NONE.
     */
    static int getDependencyCheck(String att) {
        int dependencyCheckCode;
        if (CHECK_ALL_ATTR_VALUE.equals(att)) {
            dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_ALL;
        } else if (CHECK_SIMPLE_ATTR_VALUE.equals(att)) {
            dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_SIMPLE;
        } else if (CHECK_OBJECTS_ATTR_VALUE.equals(att)) {
            dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_OBJECTS;
        } else {
            dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_NONE;
        }
        return dependencyCheckCode;
    }

    /**
     * A String[] is joined through TextUtils.join with a comma separator, any other non-null value
     * uses String.valueOf, and null stays null.
     */
    static String toString(Object value) {
        if (value instanceof String[]) {
            return TextUtils.join(",", (String[]) value);
        } else if (value != null) {
            return String.valueOf(value);
        }
        return null;
    }

    /**
     * A Class gives its fully qualified name, any other non-null value its String.valueOf text,
     * and null stays null.
     */
    static String toClassName(Object value) {
        if (value instanceof Class) {
            return ((Class<?>) value).getName();
        } else if (value != null) {
            return String.valueOf(value);
        }
        return null;
    }

    /**
     * Any value that is not a Class, including null, yields null.
     */
    static Class<?> toClass(Object value) {
        if (value instanceof Class) {
            return (Class<?>) value;
        }
        return null;
    }

    /**
     * Throwing here also blocks instantiation through reflection, keeping the class a pure holder
     * of static helpers.
     */
    private AnnotationBeanDefinitionUtils() {
        throw new AssertionError("Forbidden use of contructor!");
    }

    /**
     * Shared by every method. Each debug message is built only after isDebugEnabled confirms it
     * will be logged.
     */
    private static final Log logger = LogFactory.getLog(AnnotationBeanDefinitionUtils.class);
}
