/*
 * Turns compiled classes carrying a SpringBean annotation into bean definitions in a
 * BeanDefinitionRegistry. loadBeanDefinitions maps a resource URL to a class name, taken from a
 * jar entry or from a file path below pathPrefix, loads the class and passes it to
 * registerBeanDefinitions, which builds one definition per SpringBean annotation found. Each
 * definition takes its parent, scope, abstract flag, autowire mode, init and destroy methods and
 * property values from the annotation's Property entries and from @AutowireRmi setters. An RMI
 * interface adds an exporter bean, and RMI properties become nested proxy definitions. MVC-scoped
 * beans are registered as three linked definitions (factory, prototype template, prototype
 * context) instead of one.
 */
package cz.drabevex.mvc.spring;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinitionReader;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.core.io.Resource;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.remoting.rmi.RmiServiceExporter;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

public class AnnotationBeanDefinitionReader extends AbstractBeanDefinitionReader {
    
    /**
     * Marker searched for in a class file's canonical path; whatever follows its last occurrence,
     * minus ".class", becomes the class name, so the trailing slash must stay for the rest to
     * start at the package root.
     */
    private String pathPrefix = "WEB-INF/classes/";

    public AnnotationBeanDefinitionReader(BeanDefinitionRegistry beanFactory) {
        super(beanFactory);
    }

    /**
     * Returns the number of definitions added, or 0 when the resource does not map to a class
     * name. IO and class-loading failures are rethrown as BeanDefinitionStoreException carrying
     * only the message text.
     */
    public int loadBeanDefinitions(Resource resource) throws BeanDefinitionStoreException {
        try {
            String className = getClassNameFromResource(resource);
            if (className == null) {
                return 0;
            }
            Class<?> clazz = ClassUtils.forName(className, getBeanClassLoader());
            return registerBeanDefinitions(clazz);
        } catch (IOException e) {
            throw new BeanDefinitionStoreException(e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new BeanDefinitionStoreException(e.getMessage());
        }
    }

    public int registerBeanDefinitions(Class<?> clazz) throws BeanDefinitionStoreException {
        // Counts the change in registry size instead of counting calls, so every extra
        // registration is included: an MVC bean with rmi set adds 4 (exporter, factory, template,
        // context).
        int countBefore = getBeanFactory().getBeanDefinitionCount();
        if (clazz.isAnnotationPresent(SpringBean.class)) {
            Annotation[] annotations = clazz.getAnnotations();
            for (Annotation annotation : annotations) {
                // Only SpringBean annotations are processed; any other annotation on the class is
                // ignored.
                if (annotation.annotationType() == SpringBean.class) {
                    registerBeanDefinition(clazz, (SpringBean) annotation);
                }
            }
        }
        return getBeanFactory().getBeanDefinitionCount() - countBefore;
    }

    private void registerBeanDefinition(Class<?> clazz, SpringBean beanAnnotation) throws BeanDefinitionStoreException {
        String type = clazz.getName();
        String parent = null;
        // Annotation attributes cannot default to null, so an empty string means unset; the same
        // rule applies below to initMethod, destroyMethod and id.
        if (beanAnnotation.parent().length() != 0) {
            parent = beanAnnotation.parent();
        }
        try {
            AbstractBeanDefinition bd = BeanDefinitionReaderUtils.createBeanDefinition(parent, type, getBeanClassLoader());
            // SINGLETON leaves the definition's default scope untouched; any other SpringScope
            // writes its value, although for MVC the template step later replaces it with
            // prototype.
            if (beanAnnotation.scope() != SpringScope.SINGLETON) {
                bd.setScope(beanAnnotation.scope().value);
            }
            bd.setAbstract(beanAnnotation.abstractBean());
            // Autowire.NO carries null, which getAutowireMode turns into AUTOWIRE_NO.
            bd.setAutowireMode(getAutowireMode(beanAnnotation.autowire().value));

            if (beanAnnotation.initMethod().length() != 0) {
                bd.setInitMethodName(beanAnnotation.initMethod());
            }

            if (beanAnnotation.destroyMethod().length() != 0) {
                bd.setDestroyMethodName(beanAnnotation.destroyMethod());
            }
            String simpleClassName = clazz.getSimpleName();
            // Strips a trailing "Impl" before the default id is derived: UserServiceImpl becomes
            // UserService and then userService. A class named exactly Impl leaves an empty name,
            // which makes getFirstLowercaseName throw; the catch-all below wraps that error.
            if (simpleClassName.endsWith("Impl")) {
                simpleClassName = simpleClassName.substring(0, simpleClassName.lastIndexOf("Impl"));
            }
            // An id with text wins over the derived name. The id has to be known before the RMI
            // exporter is created, because the exporter refers to this bean by it.
            String beanId = StringUtils.hasText(beanAnnotation.id()) ? beanAnnotation.id() : getFirstLowercaseName(simpleClassName);
            // Object.class is the "no RMI interface" marker. The exporter is registered at once
            // under beanId + "AutowireRmi", before this bean's own definition.
            if (beanAnnotation.rmi() != Object.class) {
                createRmiExporter(beanId, beanAnnotation.rmi(), type);
            }

            // ===================== START BEAN PROPERTIES ===============================================

            MutablePropertyValues propertyValues = new MutablePropertyValues();
            for (Property p : beanAnnotation.properties()) {
                addBeanDefinitionProperty(propertyValues, p);
            }
            // automatically set RMI setters like setXXX with correct values
            findRmiSetters(clazz, propertyValues);

            bd.setPropertyValues(propertyValues);

            // ==================== END BEAN PROPERTIES ==========================================================

            // ==================== START BEAN CONSTRUCTOR ARGS ==================================================

            for (ConstructorArg ca : beanAnnotation.constructorArgs()) {
                addBeanDefinitionConstructorArg(bd, ca);
            }

            // ==================== END BEAN CONSTRUCTOR ARGS ====================================================

            bd.setSource(beanAnnotation);

            // MVC beans are not registered under their own id. The annotated definition is stored
            // as beanId+"Template", a singleton beanId+"Factory" names that template, and beanId
            // itself is a prototype made by the factory's createScopedPageContext. The factory and
            // template are registered before the context that refers to them.
            if (beanAnnotation.scope() == SpringScope.MVC) {
                createPageContextFactoryDefinition(beanId);
                createPageContextTemplateDefinition(beanId, bd);
                createPageContextDefinition(beanId);
            } else {
                getBeanFactory().registerBeanDefinition(beanId, bd);
            }
        } catch (ClassNotFoundException ex) {
            throw new BeanDefinitionStoreException("Bean class not found", ex);
        } catch (NoClassDefFoundError err) {
            throw new BeanDefinitionStoreException("Class that bean class depends on not found", err);
        } catch (Throwable ex) {
            // Every failure, including a duplicate-id BeanDefinitionStoreException raised by the
            // registry, is wrapped again, so callers see the cause only inside this exception.
            throw new BeanDefinitionStoreException("Unexpected failure during bean definition parsing", ex);
        }
    }

    /**
     * getMethods sees only public methods, inherited ones included. The property name drops "set"
     * and lowercases the first letter, so setUserService gives userService, and the proxy
     * interface is the first parameter type. A method named just "set", or one with no parameters,
     * throws here.
     */
    private void findRmiSetters(Class<?> clazz, MutablePropertyValues propertyValues) throws ClassNotFoundException {
        for (Method m : clazz.getMethods()) {
            if (m.isAnnotationPresent(AutowireRmi.class)) {
                if (m.getName().startsWith("set")) {
                    AutowireRmi rmiAnnostation = m.getAnnotation(AutowireRmi.class);
                    propertyValues.addPropertyValue(getFirstLowercaseName(m.getName().substring(3)), createRmiProxy(m.getParameterTypes()[0], rmiAnnostation));
                }
            }
        }
    }

    /**
     * Exports the bean over RMI. service refers to the bean by id, serviceName is the interface's
     * simple name, and the registry must be a bean named rmiRegistry. For id userService the
     * exporter is named userServiceAutowireRmi.
     */
    private void createRmiExporter(String id, Class<?> rmi, String type) throws ClassNotFoundException {
        AbstractBeanDefinition def = BeanDefinitionReaderUtils.createBeanDefinition(null, RmiServiceExporter.class.getName(), getBeanClassLoader());

        MutablePropertyValues propertyValues = new MutablePropertyValues();
        propertyValues.addPropertyValue("serviceName", buildTypedStringValue(rmi.getSimpleName(), null));
        propertyValues.addPropertyValue("service", new RuntimeBeanReference(id));
        propertyValues.addPropertyValue("serviceInterface", buildTypedStringValue(rmi.getName(), null));
        propertyValues.addPropertyValue("registry", new RuntimeBeanReference("rmiRegistry"));

        def.setPropertyValues(propertyValues);
        def.setScope("singleton");

        getBeanFactory().registerBeanDefinition(id + "AutowireRmi", def);
    }

    /**
     * No bean class is set: the instance comes from createScopedPageContext on the
     * beanId+"Factory" bean, and prototype scope repeats that call on every lookup.
     */
    private void createPageContextDefinition(String id) throws ClassNotFoundException {
        AbstractBeanDefinition def = BeanDefinitionReaderUtils.createBeanDefinition(null, null, getBeanClassLoader());
        def.setFactoryBeanName(id + "Factory");
        def.setFactoryMethodName("createScopedPageContext");
        def.setScope("prototype");
        getBeanFactory().registerBeanDefinition(id, def);
    }

    /**
     * Changes the caller's definition in place, forcing prototype scope so that each template
     * lookup builds a new instance.
     */
    private void createPageContextTemplateDefinition(String id, AbstractBeanDefinition bd) {
        bd.setScope("prototype");
        getBeanFactory().registerBeanDefinition(id + "Template", bd);
    }

    /**
     * The factory class is named by string and resolved through the bean class loader; its
     * beanName property tells it which template definition to use.
     */
    private void createPageContextFactoryDefinition(String id) throws ClassNotFoundException {
        AbstractBeanDefinition def = BeanDefinitionReaderUtils.createBeanDefinition(null, "cz.drabevex.mvc.context.PageContextFactory", getBeanClassLoader());

        MutablePropertyValues propertyValues = new MutablePropertyValues();
        propertyValues.addPropertyValue("beanName", buildTypedStringValue(id + "Template", null));

        def.setPropertyValues(propertyValues);
        def.setScope("singleton");

        getBeanFactory().registerBeanDefinition(id + "Factory", def);
    }

    private void addBeanDefinitionProperty(MutablePropertyValues propertyValues, Property p) throws ClassNotFoundException {
        propertyValues.addPropertyValue(p.name(), createPropertyValue(p));
    }

    /**
     * The first attribute that is set decides the value, checked in this order: ref, local, list,
     * map, bean, rmi, and then the literal value. ref and local both become a plain
     * RuntimeBeanReference, so they behave the same here. When nothing is set, value() is used as
     * an untyped string.
     */
    private Object createPropertyValue(Property p) throws ClassNotFoundException {
        if (p.ref().length() != 0) {
            RuntimeBeanReference ref = new RuntimeBeanReference(p.ref());
            return ref;
        } else if (p.local().length() != 0) {
            RuntimeBeanReference ref = new RuntimeBeanReference(p.local());
            return ref;
        } else if (p.list().length != 0) {
            // The capacity equals the row count; each row is resolved through createListRow.
            ManagedList list = new ManagedList(p.list().length);
            for (ListRow row : p.list()) {
                list.add(createListRow(row));
            }
            return list;
        } else if (p.map().length != 0) {
            ManagedMap map = new ManagedMap(p.map().length);
            for (MapEntry entry : p.map()) {
                // Keys are plain strings, and a repeated key keeps the value of the last entry.
                map.put(entry.key(), createMapEntry(entry));
            }
            return map;
        } else if (p.bean() != Object.class) {
            // An inner bean definition with only its class set, so it carries no properties or
            // constructor arguments.
            GenericBeanDefinition childBean = new GenericBeanDefinition();
            childBean.setBeanClass(p.bean());
            return childBean;
        } else if (p.rmi() != Object.class) {
            return createRmiProxy(p.rmi(), p.rmiHost(), p.rmiPort());
        } else {
            return buildTypedStringValue(p.value(), null);
        }
    }

    private GenericBeanDefinition createRmiProxy(Class<?> rmiInterface, String rmiHost, String rmiPort) throws ClassNotFoundException {
        GenericBeanDefinition childBean = new GenericBeanDefinition();
        childBean.setBeanClass(RmiProxyFactoryBean.class);
        MutablePropertyValues propertyValues = new MutablePropertyValues();
        propertyValues.addPropertyValue("serviceUrl", buildTypedStringValue("rmi://" + rmiHost + ":" + rmiPort +
                "/" + rmiInterface.getSimpleName(), null));
        propertyValues.addPropertyValue("serviceInterface", buildTypedStringValue(rmiInterface.getName(), null));
        // The stub is looked up lazily, is not cached, and is refreshed after a connection
        // failure, so the client can start before the server does.
        propertyValues.addPropertyValue("lookupStubOnStartup", buildTypedStringValue("false", null));
        propertyValues.addPropertyValue("cacheStub", buildTypedStringValue("false", null));
        propertyValues.addPropertyValue("refreshStubOnConnectFailure", buildTypedStringValue("true", null));
        childBean.setPropertyValues(propertyValues);
        return childBean;
    }

    private GenericBeanDefinition createRmiProxy(Class<?> rmiInterface, AutowireRmi rmiAnnotation) throws ClassNotFoundException {
        return createRmiProxy(rmiInterface, rmiAnnotation.host(), rmiAnnotation.port());
    }

    /**
     * Applies the same precedence as createPropertyValue, limited to ref, then local, then value;
     * createMapEntry below follows the same order for map values.
     */
    private Object createListRow(ListRow row) throws ClassNotFoundException {
        if (row.ref().length() != 0) {
            RuntimeBeanReference ref = new RuntimeBeanReference(row.ref());
            return ref;
        } else if (row.local().length() != 0) {
            RuntimeBeanReference ref = new RuntimeBeanReference(row.local());
            return ref;
        } else {
            return buildTypedStringValue(row.value(), null);
        }
    }

    private Object createMapEntry(MapEntry entry) throws ClassNotFoundException {
        if (entry.ref().length() != 0) {
            RuntimeBeanReference ref = new RuntimeBeanReference(entry.ref());
            return ref;
        } else if (entry.local().length() != 0) {
            RuntimeBeanReference ref = new RuntimeBeanReference(entry.local());
            return ref;
        } else {
            return buildTypedStringValue(entry.value(), null);
        }
    }

    private void addBeanDefinitionConstructorArg(AbstractBeanDefinition bd, ConstructorArg ca) {
    }

    public static final String TRUE_VALUE = "true";
    public static final String DEFAULT_VALUE = "default";
    public static final String AUTOWIRE_BY_NAME_VALUE = "byName";
    public static final String AUTOWIRE_BY_TYPE_VALUE = "byType";
    public static final String AUTOWIRE_CONSTRUCTOR_VALUE = "constructor";
    public static final String AUTOWIRE_AUTODETECT_VALUE = "autodetect";
    public static final String DEPENDENCY_CHECK_ALL_ATTRIBUTE_VALUE = "all";
    public static final String DEPENDENCY_CHECK_SIMPLE_ATTRIBUTE_VALUE = "simple";

    public static final String DEPENDENCY_CHECK_OBJECTS_ATTRIBUTE_VALUE = "objects";

    /**
     * Maps all, simple and objects to the matching DEPENDENCY_CHECK constant; any other string,
     * null included, gives DEPENDENCY_CHECK_NONE.
     */
    public int getDependencyCheck(String att) {
        int dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_NONE;

        if (DEPENDENCY_CHECK_ALL_ATTRIBUTE_VALUE.equals(att)) {
            dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_ALL;
        } else if (DEPENDENCY_CHECK_SIMPLE_ATTRIBUTE_VALUE.equals(att)) {
            dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_SIMPLE;
        } else if (DEPENDENCY_CHECK_OBJECTS_ATTRIBUTE_VALUE.equals(att)) {
            dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_OBJECTS;
        }
        return dependencyCheckCode;
    }

    /**
     * Only byName, byType and constructor are matched. Every other string, including autodetect
     * and null, yields AUTOWIRE_NO.
     */
    public int getAutowireMode(String att) {
        int autowire = AbstractBeanDefinition.AUTOWIRE_NO;

        if (AUTOWIRE_BY_NAME_VALUE.equals(att)) {
            autowire = AbstractBeanDefinition.AUTOWIRE_BY_NAME;
        } else if (AUTOWIRE_BY_TYPE_VALUE.equals(att)) {
            autowire = AbstractBeanDefinition.AUTOWIRE_BY_TYPE;
        } else if (AUTOWIRE_CONSTRUCTOR_VALUE.equals(att)) {
            autowire = AbstractBeanDefinition.AUTOWIRE_CONSTRUCTOR;
        }

        return autowire;
    }

    /**
     * Every caller in this class passes null as the target type, so the first branch is the one
     * taken. It produces an untyped TypedStringValue, which is converted once the property's type
     * is known.
     */
    private Object buildTypedStringValue(String value, String targetTypeName) throws ClassNotFoundException {
        TypedStringValue typedValue = null;

        if (!StringUtils.hasText(targetTypeName)) {
            typedValue = new TypedStringValue(value);
        } else {
            if (this.getBeanClassLoader() != null) {
                Class<?> targetType = ClassUtils.forName(targetTypeName, this.getBeanClassLoader());
                typedValue = new TypedStringValue(value, targetType);
            } else {
                typedValue = new TypedStringValue(value, targetTypeName);
            }
        }
        return typedValue;
    }

    /**
     * Returns the className as derived from the resource for a file resource or null if the
     * resource does not represent a file resource
     */
    private String getClassNameFromResource(Resource resource) throws IOException {
        // normalize the path separators to forward slashes

        String className = resource.getURL().toExternalForm();
        if (File.separatorChar != '/') {
            className = className.replace(File.separatorChar, '/');
        }
        // A URL with no ".class" anywhere in it is skipped by returning null, which
        // loadBeanDefinitions reports as 0.
        if (className.indexOf(".class") == -1) {
            return null;
        }
        // For a jar URL the class name is the entry path after "!". Example:
        // jar:file:/lib/app.jar!/com/x/FooImpl.class gives /com/x/FooImpl, then .com.x.FooImpl
        // once slashes are swapped, then com.x.FooImpl once the leading dot is dropped.
        if (className.startsWith("jar:file:") && className.indexOf("!") != -1) {
            className = className.substring(className.indexOf("!") + 1, className.lastIndexOf(".class")).replace('/', '.');
            if (className.startsWith(".")) {
                className = className.substring(1);
            }
            return className;
        }
        // Any other resource must resolve to a file, or getFile throws IOException; the canonical
        // path resolves relative segments before pathPrefix is searched for.
        className = resource.getFile().getCanonicalPath();

        if (File.separatorChar != '/') {
            className = className.replace(File.separatorChar, '/');
        }

        if (className.indexOf(pathPrefix) == -1) {
            return null;
        }

        // Uses the last occurrence of pathPrefix: /app/WEB-INF/classes/com/x/Foo.class gives
        // com/x/Foo, and then com.x.Foo.
        className = className.substring(className.lastIndexOf(pathPrefix) + pathPrefix.length(), className.lastIndexOf(".class"));

        return className.replace('/', '.');
    }

    /**
     * Lowercases only the first character, so UserService gives userService. An empty input throws
     * StringIndexOutOfBoundsException.
     */
    public static String getFirstLowercaseName(String inputString) {
        // nothing to do unless the first character is uppercase
        if (!Character.isUpperCase(inputString.charAt(0))) {
            return inputString;
        }
        StringBuilder sb = new StringBuilder(inputString);
        sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
        return sb.toString();
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    /**
     * Affects only file-based class paths, not jar entries, and must be set before resources are
     * loaded.
     */
    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

}
