/*
 * Turns annotated classes into Spring bean definitions. A resource is mapped to a class name, the
 * class is loaded with the bean class loader, and registerBeanDefinitions reads its annotations
 * and registers the results in the registry. A class can be a configuration holder (SpringOverride
 * or SpringBeans), registered under its class name, whose annotated fields and methods become
 * factory-backed beans that depend on it. It can also be a single SpringBean. Attributes for
 * properties, constructor arguments, lists, maps and RMI endpoints become Spring metadata values,
 * and one bean can also add RMI exporter and proxy definitions or, for the MVC scope, a factory,
 * template and prototype triplet.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.interfaces.BaseService;
import cz.drabevex.mvc.spring.annotations.AutowireRmi;
import cz.drabevex.mvc.spring.annotations.ConstructorArg;
import cz.drabevex.mvc.spring.annotations.ConstructorArgs;
import cz.drabevex.mvc.spring.annotations.ListRow;
import cz.drabevex.mvc.spring.annotations.MapEntry;
import cz.drabevex.mvc.spring.annotations.Properties;
import cz.drabevex.mvc.spring.annotations.Property;
import cz.drabevex.mvc.spring.annotations.PropertyMapping;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;
import cz.drabevex.mvc.spring.annotations.SpringFactory;
import cz.drabevex.mvc.spring.annotations.SpringOverride;
import cz.drabevex.mvc.spring.annotations.SpringScope;
import cz.drabevex.mvc.spring.context.BeanAnnotationUtils;
import cz.drabevex.mvc.spring.util.QualifierUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;
import cz.drabevex.mvc.util.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinitionReader;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionDefaults;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionValidationException;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.remoting.rmi.RmiServiceExporter;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * Annotation bean definition reader.
 * 
 * @see SpringBeans
 */
@SuppressWarnings("unchecked")
public class AnnotationBeanDefinitionReader extends AbstractBeanDefinitionReader
{
	/**
	 * String forms of annotation attribute values; the three dependency-check constants are parsed
	 * by getDependencyCheck, and TRUE_VALUE supplies the RMI proxy's refresh-on-failure flag.
	 */
	public static final String TRUE_VALUE = "true";

	public static final String DEFAULT_VALUE = "default";

	public static final String AUTOWIRE_BY_NAME_VALUE = "byName";

	public static final String AUTOWIRE_BY_TYPE_VALUE = "byType";

	public static final String AUTOWIRE_CONSTRUCTOR_VALUE = "constructor";

	public static final String DEPENDENCY_CHECK_ALL_ATTRIBUTE_VALUE = "all";

	public static final String DEPENDENCY_CHECK_SIMPLE_ATTRIBUTE_VALUE = "simple";

	public static final String DEPENDENCY_CHECK_OBJECTS_ATTRIBUTE_VALUE = "objects";

	/**
	 * Directory prefix cut from file-system class paths by getClassNameFromResource; change it
	 * before loading if compiled classes live elsewhere.
	 */
	private String pathPrefix = "WEB-INF/classes/";

	/**
	 * Fallbacks passed to the annotations' value methods for lazy-init, autowire mode and
	 * dependency check; getDefaults returns this same instance, so callers can adjust it before
	 * any class is read.
	 */
	private final BeanDefinitionDefaults defaults;

	private static final Log log = LogFactory.getLog(AnnotationBeanDefinitionReader.class);

	/**
	 * Constructor.
	 * 
	 * @param registry
	 *            bean definition registry
	 */
	public AnnotationBeanDefinitionReader(BeanDefinitionRegistry registry)
	{
		super(registry);

		// Registers the standard annotation processors (for @Autowired, @Value and similar) in the
		// same registry, so beans read here get annotation-driven injection without further setup.
		AnnotationConfigUtils.registerAnnotationConfigProcessors(this.getRegistry());

		defaults = new BeanDefinitionDefaults();
	}

	@Override
	public int loadBeanDefinitions(Resource resource)
	{
		try
		{
			if (log.isDebugEnabled())
			{
				log.debug("checking resource for bean definitions: " + resource);
			}

			// A null name means the resource is not a recognisable class file, which counts as
			// zero definitions rather than an error.
			String className = getClassNameFromResource(resource);
			if (className == null)
			{
				return 0;
			}

			// Loading uses the reader's bean class loader so the class resolves the same way the
			// container will later instantiate it.
			Class<?> clazz = ClassUtils.forName(className, this.getBeanClassLoader());
			return registerBeanDefinitions(clazz);
		}
		catch (IOException e)
		{
			throw new BeanDefinitionStoreException(e.getMessage(), e);
		}
		catch (ClassNotFoundException e)
		{
			throw new BeanDefinitionStoreException(e.getMessage(), e);
		}
	}

	/**
	 * Parses a single class for bean definitions.
	 * 
	 * @param clazz
	 *            class
	 * @return number of registered bean definitions
	 */
	public int registerBeanDefinitions(Class<?> clazz)
	{
		// The result is the registry's size difference, so it counts every definition added along
		// the way, including config holders, RMI exporters and proxies, and the extra MVC-scope
		// definitions.
		int countBefore = getBeanFactory().getBeanDefinitionCount();

		SpringOverride overrides = findAnnotation(clazz, SpringOverride.class);
		if (overrides != null)
		{
			// The check runs before anything is registered, so a rejected override class leaves no
			// partial definitions behind.
			assertNotAutowiredDeps(clazz);

			registerConfigBeanDefinition(clazz, overrides);
			// Override holders pass true, so their fields and factory methods may produce
			// BeanPostProcessor or BeanFactoryPostProcessor beans; the SpringBeans branch below
			// passes false and rejects them.
			registerFieldBeanDefinitions(clazz, true);
			registerFieldFactoryBeanDefinitions(clazz, true);

			registerMethodFactoryBeanDefinitions(clazz, true);
		}

		SpringBeans beans = findAnnotation(clazz, SpringBeans.class);
		if (beans != null)
		{
			// The holder is registered first under its class name, because factory fields and
			// methods below reference and depend on that name.
			registerConfigBeanDefinition(clazz, beans);

			for (SpringBean sba : beans.value())
			{
				// Each listed SpringBean needs an explicit id and type, since there is no
				// annotated class to derive them from; Object.class is the "unset" marker for
				// type.
				if (!StringUtils.hasText(sba.id()))
				{
					throw new BeanDefinitionStoreException("Missing id attribute in SpringBean annotation: "
							+ clazz.getName());
				}

				if (sba.type() == Object.class)
				{
					throw new BeanDefinitionStoreException("Missing type attribute in SpringBean annotation: "
							+ clazz.getName());
				}

				// The holder's own dependsOn list is appended to every listed bean, so all of them
				// wait for the same beans.
				registerBeanDefinition(sba.type(), sba, beans.dependsOn());
			}
			// register beans by field or method beans
			registerFieldBeanDefinitions(clazz, false);
			// Members are scanned after the listed beans, so a member bean whose id clashes with a
			// listed one meets the registry's duplicate-name handling.
			registerFieldFactoryBeanDefinitions(clazz, false);
			registerMethodFactoryBeanDefinitions(clazz, false);
		}

		// A class may also be a bean itself; all three annotations are checked independently, so
		// one class can contribute through several branches.
		SpringBean sba = findAnnotation(clazz, SpringBean.class);
		if (sba != null)
		{
			registerBeanDefinition(clazz, sba, null);
		}

		return getBeanFactory().getBeanDefinitionCount() - countBefore;
	}

	/**
	 * The annotation of the given type on the class, or else its twin of the top-level family
	 * (cz.drabevex.mvc.spring, used by the page-component qualifiers) read as the given type.
	 */
	static <A extends Annotation> A findAnnotation(Class<?> clazz, Class<A> annotationType)
	{
		// The annotation from the annotations package is preferred; the same-named annotation in
		// this reader's own package is only consulted when the first is absent.
		A annotation = BeanAnnotationUtils.findAnnotation(clazz, annotationType);
		// The twin's name is built by placing the requested type's simple name in this class's
		// package.
		String twinName = AnnotationBeanDefinitionReader.class.getPackage().getName() + "." + annotationType.getSimpleName();
		// isPresent avoids a ClassNotFoundException when no twin type exists for the requested
		// annotation.
		if (annotation == null && ClassUtils.isPresent(twinName, annotationType.getClassLoader()))
		{
			Annotation twin = BeanAnnotationUtils.findAnnotation(clazz,
				(Class<? extends Annotation>) ClassUtils.resolveClassName(twinName, annotationType.getClassLoader()));
			if (twin != null)
			{
				// Nested annotations are read as maps so synthesize can rebuild them as the
				// requested type's own nested annotations.
				annotation = synthesize(AnnotationUtils.getAnnotationAttributes(twin, false, true), annotationType);
			}
		}
		return annotation;
	}

	/**
	 * Builds an annotation of the given type from attributes of its twin: enum values by name,
	 * nested annotations likewise; attributes the type lacks are dropped, missing ones default.
	 */
	private static <A extends Annotation> A synthesize(Map<String, Object> attributes, Class<A> annotationType)
	{
		// Insertion order follows the requested type's declared methods; only attributes both
		// types share are copied.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Method m : annotationType.getDeclaredMethods())
		{
			if (attributes.containsKey(m.getName()))
			{
				values.put(m.getName(), adapt(attributes.get(m.getName()), m.getReturnType()));
			}
		}
		// Spring fills any attribute not copied with its declared default and validates the types
		// of those copied.
		return AnnotationUtils.synthesizeAnnotation(values, annotationType, null);
	}

	@SuppressWarnings("rawtypes")
	private static Object adapt(Object value, Class<?> type)
	{
		// Enum constants are matched by name, so an enum of the twin type maps to the same-named
		// constant of the target; a name without a counterpart makes Enum.valueOf throw
		// IllegalArgumentException.
		if (value instanceof Enum && type.isEnum())
		{
			return Enum.valueOf((Class) type, ((Enum<?>) value).name());
		}
		// A nested annotation arrives as a map and is rebuilt recursively as the target
		// attribute's annotation type.
		if (value instanceof Map && type.isAnnotation())
		{
			return synthesize((Map<String, Object>) value, (Class<? extends Annotation>) type);
		}
		// Arrays of nested annotations are rebuilt element by element into an array of the target
		// component type.
		if (value instanceof Map[] && type.isArray())
		{
			Object array = Array.newInstance(type.getComponentType(), ((Map[]) value).length);
			for (int i = 0; i < Array.getLength(array); i++)
			{
				Array.set(array, i, adapt(((Map[]) value)[i], type.getComponentType()));
			}
			return array;
		}
		// Strings, classes, primitives and other arrays pass through unchanged.
		return value;
	}

	protected void assertNotAutowiredDeps(Class<?> clazz)
	{
		// doWithFields walks the class and its superclasses, so an inherited @Autowired or @Value
		// field also fails the check.
		ReflectionUtils.doWithFields(clazz, new ReflectionUtils.FieldCallback()
		{
			public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException
			{
				throw new BeanDefinitionValidationException(
					"@SpringOverride annotated config cannot "
							+ "contain annotation based autowired dependencies");
			}
		}, new ReflectionUtils.FieldFilter()
		{
			public boolean matches(Field field)
			{
				return field.isAnnotationPresent(Value.class)
						|| field.isAnnotationPresent(Autowired.class);
			}
		});

		// Methods are checked the same way, but only for @Autowired; any match throws at once.
		ReflectionUtils.doWithMethods(clazz, new ReflectionUtils.MethodCallback()
		{
			public void doWith(Method method) throws IllegalArgumentException, IllegalAccessException
			{
				throw new BeanDefinitionValidationException(
					"@SpringOverride annotated config cannot "
							+ "contain annotation based autowired dependencies");
			}
		}, new ReflectionUtils.MethodFilter()
		{
			public boolean matches(Method method)
			{
				return method.isAnnotationPresent(Autowired.class);
			}
		});
	}

	private boolean registerMethodFactoryBeanDefinitions(final Class<?> clazz,
		final boolean allowPostProcessors)
	{
		// The return value reports only whether the registry grew while the class's factory
		// methods were processed.
		int countBefore = getBeanFactory().getBeanDefinitionCount();
		ReflectionUtils.doWithMethods(clazz, new ReflectionUtils.MethodCallback()
		{
			public void doWith(Method method) throws IllegalArgumentException, IllegalAccessException
			{
				// Outside override holders, a factory method whose return type is a post-processor
				// fails the whole read.
				if (!allowPostProcessors)
				{
					assertNotPostprocessor("PostProcessor cannot be defined outside @SpringOverride annotated class",
						method.getReturnType());
				}

				registerFactoryMethodBeanDefinition(clazz, method);
			}
		}, new ReflectionUtils.MethodFilter()
		{
			public boolean matches(Method method)
			{
				int modifiers = method.getModifiers();
				boolean isFactory = method.isAnnotationPresent(SpringFactory.class);
				// Public and package-private methods qualify; unlike factory fields, static
				// methods are accepted and become static factory methods.
				if (isFactory && !Modifier.isPrivate(modifiers) && !Modifier.isProtected(modifiers))
				{
					return true;
				}

				return false;
			}
		});
		// Comparing counts means a method registered under an already existing id may still count
		// as a change.
		if (countBefore != getBeanFactory().getBeanDefinitionCount())
		{
			return true;
		}
		return false;
	}

	private boolean registerFieldFactoryBeanDefinitions(final Class<?> clazz, final boolean allowPostProcessors)
	{
		int countBefore = getBeanFactory().getBeanDefinitionCount();
		ReflectionUtils.doWithFields(clazz, new ReflectionUtils.FieldCallback()
		{
			public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException
			{
				if (!allowPostProcessors)
				{
					assertNotPostprocessor("PostProcessor cannot be defined outside @SpringOverride annotated class",
						field.getType());
				}

				registerFactoryFieldBeanDefinition(clazz, field);
			}
		}, new ReflectionUtils.FieldFilter()
		{
			public boolean matches(Field field)
			{
				int modifiers = field.getModifiers();
				boolean isFactory = field.isAnnotationPresent(SpringFactory.class);
				// Static fields are excluded because the field is read from the config bean
				// instance.
				if (isFactory && !Modifier.isStatic(modifiers) && !Modifier.isPrivate(modifiers)
						&& !Modifier.isProtected(modifiers))
				{
					return true;
				}

				return false;
			}
		});
		if (countBefore != getBeanFactory().getBeanDefinitionCount())
		{
			return true;
		}

		return false;
	}

	/**
	 * Exports all fields annotated by @SpringBean that are not static, private or protected into Spring context.
	 * 
	 * @param clazz
	 *            configuration class
	 * @param allowPostProcessors
	 *            if true then fields of type BeanPostProcessor or BeanFactoryPostProcessor are allowed else throw a exception
	 */
	protected void registerFieldBeanDefinitions(final Class<?> clazz, final boolean allowPostProcessors)
	{
		ReflectionUtils.doWithFields(clazz, new ReflectionUtils.FieldCallback()
		{
			public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException
			{
				if (!allowPostProcessors)
				{
					assertNotPostprocessor("PostProcessor cannot be defined outside @SpringOverride annotated class",
						field.getType());
				}
				// The bean id is the field's name; the id attribute of the field's SpringBean
				// annotation is not consulted here, and no extra dependsOn list is passed.
				registerBeanDefinition(field.getType(), field.getAnnotation(SpringBean.class), field.getName(), Modifier
						.isAbstract(field.getModifiers()), null);
			}
		}, new ReflectionUtils.FieldFilter()
		{
			public boolean matches(Field field)
			{
				int modifiers = field.getModifiers();
				boolean isBean = field.isAnnotationPresent(SpringBean.class);
				// Public and package-private instance fields qualify; private, protected and
				// static ones are skipped silently.
				if (isBean && !Modifier.isStatic(modifiers) && !Modifier.isPrivate(modifiers)
						&& !Modifier.isProtected(modifiers))
				{
					return true;
				}

				return false;
			}
		});
	}

	/**
	 * Exports a beans from factory field into Spring context.
	 * 
	 * @param configClass
	 *            configuration class
	 * @param field
	 *            field with a bean
	 */
	protected void registerFactoryFieldBeanDefinition(Class<?> configClass, Field field)
	{
		Class<?> fieldType = field.getType();
		SpringFactory beanAnnotation = field.getAnnotation(SpringFactory.class);
		// An empty or blank id falls back to the field name, so field "dataSource" yields bean id
		// "dataSource".
		String beanId = StringUtils.hasText(beanAnnotation.id()) ? beanAnnotation.id() : field.getName();

		try
		{
			BeanDefinitionBuilder builder = BeanDefinitionBuilder
					.genericBeanDefinition(FieldValueSpringBeanFactoryBean.class);
			// The factory bean receives the config bean, the field's type and name, and a
			// singleton flag, in this constructor order.
			builder.addConstructorArgReference(getConfigName(configClass));
			builder.addConstructorArgValue(fieldType);
			builder.addConstructorArgValue(field.getName());
			// SINGLETON and the default scope make a singleton; any other scope is passed to the
			// factory bean as non-singleton.
			builder.addConstructorArgValue(beanAnnotation.scope() == SpringScope.SINGLETON
					|| beanAnnotation.scope() == SpringScope.DEFAULT);
			// The explicit dependency makes the config bean initialise before the field value is
			// read from it.
			builder.addDependsOn(getConfigName(configClass));
			// Autowire mode comes from the field's annotation, with the reader defaults as
			// fallback.
			builder.setAutowireMode(beanAnnotation.autowire().value(defaults.getAutowireMode()));
			builder.getRawBeanDefinition().setSource(field);

			if (log.isDebugEnabled())
			{
				log.debug("register SpringField: " + beanId + ", factory=" + configClass.getName() + ", field="
						+ field.getName());
			}
			getBeanFactory().registerBeanDefinition(beanId, builder.getBeanDefinition());
		}
		catch (NoClassDefFoundError err)
		{
			throw new BeanDefinitionStoreException("Class that bean class depends on not found", err);
		}
		catch (Throwable ex)
		{
			throw new BeanDefinitionStoreException("Unexpected failure during bean definition parsing", ex);
		}
	}

	/**
	 * Exports a beans from factory method into Spring context.
	 * 
	 * @param configClass
	 *            configuration class
	 * @param method
	 *            factory method that returns a bean
	 */
	protected void registerFactoryMethodBeanDefinition(Class<?> configClass, Method method)
	{
		SpringFactory beanAnnotation = method.getAnnotation(SpringFactory.class);
		// Without an id, the method name is the bean id, so method "createCache" yields
		// "createCache".
		String beanId = StringUtils.hasText(beanAnnotation.id()) ? beanAnnotation.id() : method.getName();

		try
		{
			BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition();
			AbstractBeanDefinition rawBeanDefinition = builder.getRawBeanDefinition();
			builder.setFactoryMethod(method.getName());
			// A static method is called on the config class itself, Spring's static-factory form;
			// an instance method is called on the registered config bean, and the return type is
			// recorded as the bean class.
			if (Modifier.isStatic(method.getModifiers()))
			{
				rawBeanDefinition.setBeanClass(configClass);
			}
			else
			{
				Class<?> beanClass = method.getReturnType();
				rawBeanDefinition.setBeanClass(beanClass);
				rawBeanDefinition.setFactoryBeanName(getConfigName(configClass));
			}
			// setting factory bean dependency
			builder.addDependsOn(getConfigName(configClass));

			// automatically autowire constructor if has arguments
			// else autowire by from annotation
			if (method.getParameterTypes().length != 0)
			{
				// With constructor autowiring Spring resolves the factory method's parameters from
				// the container, so a method taking parameters needs no extra annotation to
				// receive them.
				builder.setAutowireMode(AbstractBeanDefinition.AUTOWIRE_CONSTRUCTOR);
			}
			else
			{
				builder.setAutowireMode(beanAnnotation.autowire().value(defaults.getAutowireMode()));
			}

			// Only SINGLETON and PROTOTYPE map to named scopes; other values give getScope's empty
			// string.
			builder.setScope(getScope(beanAnnotation.scope()));
			rawBeanDefinition.setSource(method);

			if (log.isDebugEnabled())
			{
				log.debug("register SpringFactory: " + beanId + ", factory=" + configClass.getName()
						+ ", method=" + method.getName());
			}
			getBeanFactory().registerBeanDefinition(beanId, builder.getBeanDefinition());
		}
		catch (NoClassDefFoundError err)
		{
			throw new BeanDefinitionStoreException("Class that bean class depends on not found", err);
		}
		catch (Throwable ex)
		{
			throw new BeanDefinitionStoreException("Unexpected failure during bean definition parsing", ex);
		}
	}

	protected void assertNotPostprocessor(String message, Class<?> beanClass)
	{
		if (BeanFactoryPostProcessor.class.isAssignableFrom(beanClass)
				|| BeanPostProcessor.class.isAssignableFrom(beanClass))
		{
			throw new BeanDefinitionValidationException(message);
		}
	}

	protected String getConfigName(Class<?> configClass)
	{
		// Config holders are named by their fully qualified class name, and every factory
		// definition references that same name, so overriding this changes both sides
		// consistently.
		return configClass.getName();
	}

	private void registerConfigBeanDefinition(Class<?> clazz, SpringOverride overrideAnnotation)
	{
		try
		{
			BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(clazz);
			// Override holders are never lazy, so they are created eagerly at startup.
			builder.setLazyInit(false);
			if (log.isDebugEnabled())
			{
				log.debug("register SpringOverride: " + clazz.getName());
			}
			getBeanFactory().registerBeanDefinition(getConfigName(clazz), builder.getBeanDefinition());
		}
		catch (NoClassDefFoundError err)
		{
			throw new BeanDefinitionStoreException("Class that bean class depends on not found", err);
		}
		catch (Throwable ex)
		{
			throw new BeanDefinitionStoreException("Unexpected failure during bean definition parsing", ex);
		}
	}

	private void registerConfigBeanDefinition(Class<?> clazz, SpringBeans beansAnnotation)
	{
		try
		{
			BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(clazz);
			// Unlike the override holder, a SpringBeans holder takes its dependency-check mode
			// from its annotation.
			builder.setDependencyCheck(beansAnnotation.dependencyCheck().value(defaults.getDependencyCheck()));
			builder.setLazyInit(false);
			if (log.isDebugEnabled())
			{
				log.debug("register SpringBeans: " + clazz.getName());
			}
			getBeanFactory().registerBeanDefinition(getConfigName(clazz), builder.getBeanDefinition());
		}
		catch (NoClassDefFoundError err)
		{
			throw new BeanDefinitionStoreException("Class that bean class depends on not found", err);
		}
		catch (Throwable ex)
		{
			throw new BeanDefinitionStoreException("Unexpected failure during bean definition parsing", ex);
		}
	}

	/**
	 * Registers a bean definition.
	 * 
	 * @param clazz
	 *            bean class
	 * @param beanAnnotation
	 *            bean annotation
	 */
	protected void registerBeanDefinition(Class<?> clazz, SpringBean beanAnnotation, String[] dependsOn)
	{
		boolean isAbstract = beanAnnotation.abstractBean();
		// A blank id falls back to the class-derived default from defaultBeanId.
		String beanId = StringUtils.hasText(beanAnnotation.id()) ? beanAnnotation.id()
				: defaultBeanId(clazz);
		registerBeanDefinition(clazz, beanAnnotation, beanId, isAbstract, dependsOn);
	}

	/**
	 * The id of a bean class without an explicit one: the "Impl" suffix is stripped before the id
	 * is derived, so FooServiceImpl gets the default id "fooService". Only a trailing "Impl" is
	 * removed.
	 */
	private static String defaultBeanId(Class<?> clazz)
	{
		String simpleClassName = clazz.getSimpleName();
		if (simpleClassName.endsWith("Impl"))
		{
			// Because of the endsWith check, lastIndexOf finds the trailing "Impl"; an "Impl"
			// earlier in the name is kept.
			simpleClassName = simpleClassName.substring(0, simpleClassName.lastIndexOf("Impl"));
		}
		return getFirstLowercaseName(simpleClassName);
	}

	/**
	 * Transforms a bean defintion from @SpringBean annotation to Spring bean definition.
	 * 
	 * @param clazz
	 *            bean class
	 * @param beanAnnotation
	 *            bean annotation
	 * @param beanId
	 *            bean id
	 * @param isAbstract
	 *            true if abstract
	 * @param dependsOn
	 *            other beans that are need to initiated first
	 */
	protected void registerBeanDefinition(Class<?> clazz, SpringBean beanAnnotation, String beanId,
		boolean isAbstract, String[] dependsOn)
	{
		try
		{
			BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(clazz);
			// An empty parent means no parent definition; otherwise the parent's settings are
			// inherited.
			if (beanAnnotation.parent().length() != 0)
			{
				builder.setParentName(beanAnnotation.parent());
			}

			builder.setAbstract(isAbstract);
			builder.setLazyInit(beanAnnotation.lazyInit().value(defaults.isLazyInit()));

			// Dependencies from the bean's own annotation come first, then those passed in by a
			// SpringBeans holder.
			for (String bn : beanAnnotation.dependsOn())
			{
				builder.addDependsOn(bn);
			}
			if (dependsOn != null)
			{
				for (String bn : dependsOn)
				{
					builder.addDependsOn(bn);
				}
			}
			builder.getRawBeanDefinition().setPrimary(beanAnnotation.primary());

			// Autowire mode and dependency check each fall back to the reader defaults when the
			// annotation leaves them at default.
			builder.setAutowireMode(beanAnnotation.autowire().value(defaults.getAutowireMode()));
			builder.setDependencyCheck(beanAnnotation.dependencyCheck().value(defaults.getDependencyCheck()));

			// SINGLETON is left to the builder's default scope; every other enum value sets the
			// scope name returned by its value method, including the MVC value that the branch
			// below changes again.
			if (beanAnnotation.scope() != SpringScope.SINGLETON)
			{
				builder.setScope(beanAnnotation.scope().value());
			}

			if (beanAnnotation.initMethod().length() != 0)
			{
				builder.setInitMethodName(beanAnnotation.initMethod());
			}
			if (beanAnnotation.destroyMethod().length() != 0)
			{
				builder.setDestroyMethodName(beanAnnotation.destroyMethod());
			}

			// An exporter is registered alongside the bean, named after the bean id, when an RMI
			// interface is given.
			if (beanAnnotation.rmi() != Object.class)
			{
				createRmiExporter(beanId, beanAnnotation.rmi());
			}

			// Property sources are applied in this order: class-level Properties, then
			// PropertyMapping meta-annotations, then the annotation's own properties; a later
			// value for the same property name replaces an earlier one.
			for (Properties properties : BeanAnnotationUtils.findAnnotations(clazz, Properties.class))
			{
				addProperties(builder, properties.value());
			}

			// Each annotation on the class that is itself annotated with PropertyMapping
			// contributes one property, named by the mapping and filled from the annotation's
			// value attribute.
			for (Annotation annotation : BeanAnnotationUtils.findAnnotatedAnnotations(clazz,
				PropertyMapping.class))
			{
				PropertyMapping propertyMapping = annotation.annotationType().getAnnotation(
					PropertyMapping.class);
				if (log.isDebugEnabled())
				{
					log.debug("inject mapped property '" + propertyMapping.name() + "' into '"
							+ builder.getBeanDefinition().getBeanClassName() + "'");
				}
				builder.addPropertyValue(propertyMapping.name(), createPropertyValue(propertyMapping,
					AnnotationUtils.getValue(annotation)));
			}

			// The bean annotation's own properties come last, so they win over class-level or
			// mapped values of the same name.
			addProperties(builder, beanAnnotation.properties());

			// Constructor arguments from a class-level ConstructorArgs come before those in the
			// bean annotation, so their positions come first among unindexed arguments.
			ConstructorArgs args = BeanAnnotationUtils.findAnnotation(clazz, ConstructorArgs.class);
			if (args != null)
			{
				addConstructorArgs(builder, args.value());
			}
			addConstructorArgs(builder, beanAnnotation.constructorArgs());

			// Qualifiers are resolved after the bean class is set, because the module-qualifier
			// check reads the bean class.
			resolveQualifiers(builder.getRawBeanDefinition());
			resolveRmiAutowireAnnotations(builder, clazz);

			builder.getRawBeanDefinition().setSource(clazz);

			// scoped interface are registered with different name and a factory
			// is created to map construction call from the bean name 
			if (beanAnnotation.scope() == SpringScope.MVC)
			{
				if (log.isDebugEnabled())
				{
					log.debug("register PageContext: " + beanId + ", class=" + clazz.getName());
				}

				// The template holds the real definition, the factory names the template, and the
				// bean id maps to a prototype built by calling createScopedPageContext on that
				// factory.
				createPageContextFactoryDefinition(beanId);
				createPageContextTemplateDefinition(beanId, builder);
				createPageContextDefinition(beanId, clazz);

				// The early return keeps the builder from also being registered under the plain
				// bean id; it already lives on as the template.
				return;
			}

			if (log.isDebugEnabled())
			{
				log.debug("register SpringBean: " + beanId + ", class=" + clazz.getName());
			}
			// Registration happens only after all values are built, so a failing value conversion
			// leaves this bean unregistered.
			getBeanFactory().registerBeanDefinition(beanId, builder.getBeanDefinition());
		}
		catch (ClassNotFoundException ex)
		{
			// ClassNotFoundException comes from resolving a class-typed value against the bean
			// class loader.
			throw new BeanDefinitionStoreException("Bean class not found", ex);
		}
		catch (NoClassDefFoundError err)
		{
			throw new BeanDefinitionStoreException("Class that bean class depends on not found", err);
		}
		catch (Throwable ex)
		{
			throw new BeanDefinitionStoreException("Unexpected failure during bean definition parsing", ex);
		}
	}

	private void resolveQualifiers(AbstractBeanDefinition bd)
	{
		QualifierUtils.addQualifiers(bd);
		// Only BaseService implementations receive a module qualifier besides the general ones.
		if (BaseService.class.isAssignableFrom(bd.getBeanClass()))
		{
			resolveModuleQualifier(bd);
		}
	}

	private void resolveModuleQualifier(AbstractBeanDefinition bd)
	{
		String className = bd.getBeanClass().getSimpleName();
		String beanName;
		if (className.endsWith("ServiceImpl"))
		{
			// 11 is the length of "ServiceImpl" and 7 that of "Service", so UserServiceImpl and
			// UserService both yield "User", with the case kept.
			beanName = className.substring(0, className.length() - 11);
		}
		else if (className.endsWith("Service"))
		{
			beanName = className.substring(0, className.length() - 7);
		}
		else
		{
			beanName = null;
		}

		// Classes whose simple name ends in neither suffix get no module qualifier.
		if (beanName != null)
		{
			QualifierUtils.addModuleQualifier(bd, beanName);
		}
	}

	private void addConstructorArgs(BeanDefinitionBuilder builder, ConstructorArg[] args)
			throws ClassNotFoundException
	{
		for (ConstructorArg ca : args)
		{
			Object value = createPropertyValue(ca);
			// An index of -1 marks an unindexed argument, appended in order; any other index
			// places the value at that constructor position.
			if (ca.index() != -1)
			{
				builder.getRawBeanDefinition().getConstructorArgumentValues().addIndexedArgumentValue(
					ca.index(), value);
			}
			else
			{
				builder.addConstructorArgValue(value);
			}
		}
	}

	private void addProperties(BeanDefinitionBuilder builder, Property[] props) throws ClassNotFoundException
	{
		for (Property p : props)
		{
			if (log.isDebugEnabled())
			{
				log.debug("inject property '" + p.name() + "' into '"
						+ builder.getBeanDefinition().getBeanClassName() + "'");
			}
			// Each Property is converted by the precedence in createPropertyValue(Property).
			builder.addPropertyValue(p.name(), createPropertyValue(p));
		}
	}

	private void resolveRmiAutowireAnnotations(final BeanDefinitionBuilder builder, Class<?> clazz)
			throws ClassNotFoundException
	{
		ReflectionUtils.doWithFields(clazz, new ReflectionUtils.FieldCallback()
		{
			public void doWith(Field f) throws IllegalArgumentException, IllegalAccessException
			{
				// The filter guarantees at least one of the two annotations, and AutowireRmi wins
				// when both are present.
				AutowireRmi ra = f.getAnnotation(AutowireRmi.class);
				RmiProxy rp = f.getAnnotation(RmiProxy.class);
				Class<?> interfaceType = f.getType();
				String host, port;

				if (ra != null)
				{
					host = ra.host();
					port = ra.port();
				}
				else
				{
					host = rp.host();
					port = rp.port();
				}

				try
				{
					BeanDefinition def = createRmiProxy(interfaceType, host, port);
					String beanId = createRmiProxyId(interfaceType);
					if (beanId != null)
					{
						// Proxies are shared by interface: the first definition registered for an
						// interface is kept and later ones with other hosts or ports are ignored.
						if (!getBeanFactory().containsBeanDefinition(beanId))
						{
							getBeanFactory().registerBeanDefinition(beanId, def);
						}
					}
				}
				catch (ClassNotFoundException e)
				{
					throw new IllegalArgumentException("Cannot resolve rmi interface type", e);
				}
			}
		}, new ReflectionUtils.FieldFilter()
		{
			public boolean matches(Field field)
			{
				return field.isAnnotationPresent(AutowireRmi.class)
						|| field.isAnnotationPresent(RmiProxy.class) ? true : false;
			}
		});

		ReflectionUtils.doWithMethods(clazz, new ReflectionUtils.MethodCallback()
		{
			public void doWith(Method m) throws IllegalArgumentException, IllegalAccessException
			{
				AutowireRmi ra = m.getAnnotation(AutowireRmi.class);
				RmiProxy rp = m.getAnnotation(RmiProxy.class);
				// The proxied interface is the first parameter type, so each annotated method
				// needs at least one parameter.
				Class<?> interfaceType = m.getParameterTypes()[0];
				String host, port;

				if (ra != null)
				{
					host = ra.host();
					port = ra.port();
				}
				else
				{
					host = rp.host();
					port = rp.port();
				}

				try
				{
					BeanDefinition def = createRmiProxy(interfaceType, host, port);

					// An @Autowired method gets the shared, named proxy; any other method gets a
					// private inner proxy bound directly as a property.
					if (m.isAnnotationPresent(Autowired.class))
					{
						String beanId = createRmiProxyId(interfaceType);
						if (beanId != null)
						{
							if (!getBeanFactory().containsBeanDefinition(beanId))
							{
								getBeanFactory().registerBeanDefinition(beanId, def);
							}
						}
					}
					else
					{
						// The property name drops the first three characters and lowercases the
						// next, so "setOrderService" becomes "orderService".
						builder.addPropertyValue(getFirstLowercaseName(m.getName().substring(3)), def);
					}
				}
				catch (ClassNotFoundException e)
				{
					throw new IllegalArgumentException("Cannot resolve rmi interface type", e);
				}
			}
		}, new ReflectionUtils.MethodFilter()
		{
			public boolean matches(Method method)
			{
				return method.isAnnotationPresent(AutowireRmi.class)
						|| method.isAnnotationPresent(RmiProxy.class) ? true : false;
			}
		});
	}

	protected static String createRmiProxyId(Class<?> interfaceType)
	{
		// An interface OrderService yields the id "orderServiceRmiProxy".
		return getFirstLowercaseName(interfaceType.getSimpleName()) + "RmiProxy";
	}

	private void createRmiExporter(String id, Class<?> rmi) throws ClassNotFoundException
	{
		// Passing no parent name gives a standalone definition, with the class resolved by the
		// bean class loader.
		AbstractBeanDefinition def = BeanDefinitionReaderUtils.createBeanDefinition(null,
			RmiServiceExporter.class.getName(), getBeanClassLoader());
		MutablePropertyValues propertyValues = new MutablePropertyValues();
		// The service is exported under the interface's simple name, the same name createRmiProxy
		// appends to its URL, so exporter and proxy agree.
		propertyValues.addPropertyValue("serviceName", buildTypedStringValue(rmi.getSimpleName(), null));
		propertyValues.addPropertyValue("service", new RuntimeBeanReference(id));
		propertyValues.addPropertyValue("serviceInterface", buildTypedStringValue(rmi.getName(), null));
		// The exporter references a bean named "rmiRegistry", which the context has to define.
		propertyValues.addPropertyValue("registry", new RuntimeBeanReference("rmiRegistry"));

		def.setPropertyValues(propertyValues);
		def.setScope(BeanDefinition.SCOPE_SINGLETON);

		if (log.isDebugEnabled())
		{
			log.debug("register RmiServiceExporter: " + id + "AutowireRmi, service=" + rmi.getSimpleName());
		}
		// The exporter's name is the bean id plus "AutowireRmi", so bean "orderService" yields
		// "orderServiceAutowireRmi".
		getBeanFactory().registerBeanDefinition(id + "AutowireRmi", def);
	}

	private void createPageContextDefinition(String id, Class<?> clazz) throws ClassNotFoundException
	{
		BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(clazz);
		BeanDefinition def = builder.getRawBeanDefinition();
		// The bean id resolves by calling createScopedPageContext on the id + "Factory" bean,
		// yielding a new object per lookup because of the prototype scope.
		def.setFactoryBeanName(id + "Factory");
		def.setFactoryMethodName("createScopedPageContext");
		def.setScope(BeanDefinition.SCOPE_PROTOTYPE);
		getBeanFactory().registerBeanDefinition(id, builder.getBeanDefinition());
	}

	private void createPageContextTemplateDefinition(String id, BeanDefinitionBuilder builder)
	{
		// The builder is changed in place, so the template is always a prototype whatever scope
		// was set before.
		builder.setScope(BeanDefinition.SCOPE_PROTOTYPE);
		getBeanFactory().registerBeanDefinition(id + "Template", builder.getBeanDefinition());
	}

	private void createPageContextFactoryDefinition(String id) throws ClassNotFoundException
	{
		// The factory class is given by name and resolved when the container creates it.
		BeanDefinitionBuilder builder = BeanDefinitionBuilder
				.genericBeanDefinition("cz.drabevex.mvc.spring.DwrPageContextFactory");

		builder.addPropertyValue("beanName", buildTypedStringValue(id + "Template", null));
		builder.setScope(BeanDefinition.SCOPE_SINGLETON);
		getBeanFactory().registerBeanDefinition(id + "Factory", builder.getBeanDefinition());
	}

	private Object createPropertyValue(PropertyMapping propertyMapping, Object value)
			throws ClassNotFoundException
	{
		// Each mapping type decides how the annotation's value attribute is read: a class, a bean
		// name, a class to reference or embed, or an array of rows or entries.
		switch (propertyMapping.type())
		{
			case TYPE:
				return buildTypedStringValue(toClassName(value), Class.class.getName());

			case REF:
				return new RuntimeBeanReference(toString(value));

			case BEAN:
				return createBeanValue(toClass(value));

			case LIST:
				return createListValue(value, propertyMapping.attrs());

			case MAP:
				return createMapValue(value, propertyMapping.attrs());
		}
		// Mapping types without a case become plain string values via toString, so string arrays
		// end up comma-joined.
		return buildTypedStringValue(toString(value), null);
	}

	private Object createPropertyValue(Property p) throws ClassNotFoundException
	{
		// The first non-default attribute decides the value, in the order ref, list, map, bean,
		// rmi, type, then the plain value.
		if (p.ref().length() != 0)
		{
			if (log.isDebugEnabled())
			{
				log.debug("create RuntimeBeanReference to '" + p.ref() + "' (ref)");
			}

			return new RuntimeBeanReference(p.ref());
		}

		if (p.list().length != 0)
		{
			return createListValue(p.list());
		}

		if (p.map().length != 0)
		{
			if (log.isDebugEnabled())
			{
				log.debug("create ManagedMap value");
			}

			return createMapValue(p.map());
		}

		if (p.bean() != Object.class)
		{
			return createBeanValue(p.bean()); 
		}

		if (p.rmi() != Object.class)
		{
			return createRmiProxy(p.rmi(), p.rmiHost(), p.rmiPort());
		}

		if (p.type() != Object.class)
		{
			return buildTypedStringValue(p.type().getName(), Class.class.getName());
		}
		// With nothing else set, the value attribute is passed as an untyped string for Spring to
		// convert to the property's type.
		return buildTypedStringValue(p.value(), null);
	}

	private Object createListValue(Object value, PropertyMapping.Attr[] attrs)
			throws ClassNotFoundException
	{
		// A value that is not an array gives null instead of a list.
		if (value != null && value.getClass().isArray())
		{
			ManagedList<Object> list = new ManagedList<Object>(((Object[]) value).length);

			// For annotation rows, each row's value attribute is converted according to the
			// mapping's valueType attribute.
			if (Annotation.class.isAssignableFrom(value.getClass().getComponentType()))
			{
				Annotation[] rows = (Annotation[]) value;
				String valueType = getAttr(attrs, "valueType");
				for (Annotation entry : rows)
				{
					Object rowValue = AnnotationUtils.getValue(entry);
					list.add(createEntry(rowValue, valueType));
				}
			}
			else if (value instanceof String[])
			{
				// String rows stay untyped strings; class rows below are typed as Class.
				String[] rows = (String[]) value;
				for (String row : rows)
				{
					list.add(buildTypedStringValue(row, null));
				}
			}
			else
			{
				if (value instanceof Class[])
				{
					Class[] rows = (Class[]) value;
					for (Class<?> row : rows)
					{
						list.add(buildTypedStringValue(row.getName(), Class.class.getName()));
					}
				}
				else
				{
					Object[] rows = (Object[]) value;
					for (Object row : rows)
					{
						list.add(buildTypedStringValue(String.valueOf(row), null));
					}
				}
			}
			return list;
		}

		// Returning null leaves the mapped property set to null rather than an empty list.
		return null;
	}

	private Object createListValue(ListRow[] listRows) throws ClassNotFoundException
	{
		ManagedList<Object> list = new ManagedList<Object>(listRows.length);
		for (ListRow row : listRows)
		{
			list.add(createListRow(row));
		}
		return list;
	}

	private Object createBeanValue(Class<?> bean)
	{
		// Classes annotated with SpringBean are referenced by their bean id. This uses the
		// explicit id when one is given, and otherwise the lowercased simple name with a trailing
		// "Impl" stripped, matching the id given by registerBeanDefinition. Other
		// classes become anonymous inner beans.
		if (bean.isAnnotationPresent(SpringBean.class))
		{
			SpringBean sb = bean.getAnnotation(SpringBean.class);
			if (sb.id().length() != 0)
			{
				if (log.isDebugEnabled())
				{
					log.debug("create RuntimeBeanReference to '" + sb.id() + "' (bean, id != null)");
				}
				return new RuntimeBeanReference(sb.id());
			}

			String beanId = defaultBeanId(bean);
			if (log.isDebugEnabled())
			{
				log.debug("create RuntimeBeanReference to '" + beanId + "' (bean)");
			}
			return new RuntimeBeanReference(beanId);
		}
		// The anonymous definition carries only the class and is embedded as an inner bean of the
		// owning definition.
		GenericBeanDefinition childBean = new GenericBeanDefinition();
		childBean.setBeanClass(bean);
		return childBean;
	}

	private Object createMapValue(MapEntry[] entries) throws ClassNotFoundException
	{
		ManagedMap<String, Object> map;
		map = new ManagedMap<String, Object>(entries.length);
		for (MapEntry entry : entries)
		{
			if (log.isDebugEnabled())
			{
				if (entry.ref().length() != 0)
				{
					log.debug("put map entry: " + entry.key() + ", value: '" + entry.ref() + "' (ref)");
				}
				else if (entry.bean() != Object.class)
				{
					log.debug("put map entry: " + entry.key() + ", value: '"
							+ JavaBeansUtil.getFirstLowercaseName(entry.bean().getSimpleName()) + "' (bean)");
				}
			}
			// Keys come straight from the annotation; a repeated key replaces the earlier entry.
			map.put(entry.key(), createMapEntry(entry));
		}
		return map;
	}

	private Object createMapValue(Object value, PropertyMapping.Attr[] attrs) throws ClassNotFoundException
	{
		// Only arrays of annotations are accepted; anything else yields null.
		if (value != null && value.getClass().isArray()
				&& Annotation.class.isAssignableFrom(value.getClass().getComponentType()))
		{
			Annotation[] entries = (Annotation[]) value;
			ManagedMap<String, Object> map;
			map = new ManagedMap<String, Object>(entries.length);

			// The mapping's attrs name which attribute of each entry annotation holds the key and
			// which the value; for example keyAttribute "name", valueAttribute "target" and
			// valueType "ref" turn name "a", target "x" into key "a" mapped to a reference to bean
			// "x".
			String entryKey = getAttr(attrs, "keyAttribute");
			String valueKey = getAttr(attrs, "valueAttribute");
			String valueType = getAttr(attrs, "valueType");

			for (Annotation entry : entries)
			{
				Map<String, Object> entryAttrs = AnnotationUtils.getAnnotationAttributes(entry);
				// Keys go through toString, so a string-array key becomes one comma-joined key.
				map.put(toString(entryAttrs.get(entryKey)), createEntry(entryAttrs.get(valueKey), valueType));
			}
			return map;
		}
		return null;
	}

	private String getAttr(PropertyMapping.Attr[] attrs, String name)
	{
		// The first attr with the requested name wins; null is returned when none matches, which
		// later lookups treat as missing.
		for (PropertyMapping.Attr attr : attrs)
		{
			if (attr.name().equals(name))
				return attr.value();
		}
		return null;
	}

	private Object createPropertyValue(ConstructorArg p) throws ClassNotFoundException
	{
		// Same precedence as for properties, without the RMI option: ref, list, map, bean, type,
		// then value.
		if (p.ref().length() != 0)
		{
			return new RuntimeBeanReference(p.ref());
		}

		if (p.list().length != 0)
		{
			return createListValue(p.list());
		}

		if (p.map().length != 0)
		{
			return createMapValue(p.map());
		}

		if (p.bean() != Object.class)
		{
			return createBeanValue(p.bean());
		}

		if (p.type() != Object.class)
		{
			return buildTypedStringValue(p.type().getName(), Class.class.getName());
		}

		return buildTypedStringValue(p.value(), null);
	}

	protected GenericBeanDefinition createRmiProxy(Class<?> rmiInterface, String rmiHost, String rmiPort)
			throws ClassNotFoundException
	{
		// The definition is unnamed; callers either register it under the interface-derived id or
		// embed it as an inner bean.
		GenericBeanDefinition def = new GenericBeanDefinition();
		def.setBeanClass(RmiProxyFactoryBean.class);
		MutablePropertyValues propertyValues = new MutablePropertyValues();
		propertyValues.addPropertyValue("serviceUrl", buildTypedStringValue("rmi://" + rmiHost + ":"
				+ rmiPort + "/" + rmiInterface.getSimpleName(), null));
		propertyValues.addPropertyValue("serviceInterface", buildTypedStringValue(rmiInterface.getName(), null));
		// With lookup at startup and stub caching off and refresh on connect failure on, the RMI
		// stub is looked up when the proxy is used rather than at context start.
		propertyValues.addPropertyValue("lookupStubOnStartup", buildTypedStringValue("false", null));
		propertyValues.addPropertyValue("cacheStub", buildTypedStringValue("false", null));
		propertyValues.addPropertyValue("refreshStubOnConnectFailure", buildTypedStringValue(TRUE_VALUE, null));
		def.setPropertyValues(propertyValues);
		return def;
	}

	private Object createListRow(ListRow row) throws ClassNotFoundException
	{
		// Precedence for list rows is ref, bean, type, then value.
		if (row.ref().length() != 0)
		{
			return new RuntimeBeanReference(row.ref());
		}
		if (row.bean() != Object.class)
		{
			return createBeanValue(row.bean());
		}
		if (row.type() != Object.class)
		{
			return buildTypedStringValue(row.type().getName(), Class.class.getName());
		}
		return buildTypedStringValue(row.value(), null);
	}

	private Object createEntry(Object entry, String typeName) throws ClassNotFoundException
	{
		// The type name comes from the mapping's valueType attr; null or any unrecognised name
		// falls through to a plain string.
		if ("ref".equals(typeName))
		{
			return new RuntimeBeanReference(toString(entry));
		}
		if ("bean".equals(typeName))
		{
			return createBeanValue(toClass(entry));
		}
		if ("type".equals(typeName))
		{
			return buildTypedStringValue(toClassName(entry), Class.class.getName());
		}
		// toString joins a string array with commas and keeps null as null.
		return buildTypedStringValue(toString(entry), null);
	}

	private Object createMapEntry(MapEntry entry) throws ClassNotFoundException
	{
		// Precedence for map entries is ref, bean, type, then value, matching the debug output in
		// createMapValue.
		if (entry.ref().length() != 0)
		{
			return new RuntimeBeanReference(entry.ref());
		}
		if (entry.bean() != Object.class)
		{
			return createBeanValue(entry.bean());
		}
		if (entry.type() != Object.class)
		{
			return buildTypedStringValue(entry.type().getName(), Class.class.getName());
		}
		return buildTypedStringValue(entry.value(), null);
	}

	public int getDependencyCheck(String att)
	{
		// Null or any unrecognised text maps to no dependency check.
		int dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_NONE;
		if (DEPENDENCY_CHECK_ALL_ATTRIBUTE_VALUE.equals(att))
		{
			dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_ALL;
		}
		else if (DEPENDENCY_CHECK_SIMPLE_ATTRIBUTE_VALUE.equals(att))
		{
			dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_SIMPLE;
		}
		else if (DEPENDENCY_CHECK_OBJECTS_ATTRIBUTE_VALUE.equals(att))
		{
			dependencyCheckCode = AbstractBeanDefinition.DEPENDENCY_CHECK_OBJECTS;
		}
		return dependencyCheckCode;
	}

	public String getScope(SpringScope springScope)
	{
		// SINGLETON and PROTOTYPE get Spring's scope names.
		switch (springScope)
		{
			case SINGLETON:
				return BeanDefinition.SCOPE_SINGLETON;
			case PROTOTYPE:
				return BeanDefinition.SCOPE_PROTOTYPE;
		}
		// Other enum values give the empty string, Spring's default-scope marker, which the
		// container treats as singleton.
		return "";
	}

	private String toString(Object value)
	{
		// String arrays are joined through TextUtils.join with a comma separator; other values use
		// String.valueOf, and null stays null.
		if (value instanceof String[])
		{
			return TextUtils.join(",", (String[]) value);
		}
		else if (value != null)
		{
			return String.valueOf(value);
		}
		return null;
	}

	private String toClassName(Object value)
	{
		// A Class yields its binary name; anything else, such as a class name already given as
		// text, is passed through as its string form.
		if (value instanceof Class)
		{
			return ((Class) value).getName();
		}
		else if (value != null)
		{
			return String.valueOf(value);
		}
		return null;
	}

	private Class<?> toClass(Object value)
	{
		if (value instanceof Class)
		{
			return (Class<?>) value;
		}
		// Any non-Class value, null included, gives null.
		return null;
	}

	private Object buildTypedStringValue(String value, String targetTypeName) throws ClassNotFoundException
	{
		TypedStringValue typedValue = null;
		// Without a target type, Spring converts the string later to whatever type the property or
		// argument needs.
		if (!StringUtils.hasText(targetTypeName))
		{
			typedValue = new TypedStringValue(value);
		}
		else if (this.getBeanClassLoader() != null)
		{
			// With a bean class loader the target class is resolved now, so an unknown class fails
			// at read time with ClassNotFoundException.
			Class targetType = ClassUtils.forName(targetTypeName, this.getBeanClassLoader());
			typedValue = new TypedStringValue(value, targetType);
		}
		else
		{
			// Without a class loader only the type's name is kept and resolved later.
			typedValue = new TypedStringValue(value, targetTypeName);
		}
		return typedValue;
	}

	/**
	 * Gets a java class name from java bean definition eg (cz.drabevex.mvc....Name)
	 * 
	 * @param resource
	 *            resource containing class
	 * 
	 * @return full class name
	 * 
	 * @throws IOException
	 *             io exception
	 */
	private String getClassNameFromResource(Resource resource) throws IOException
	{
		// File-system resources are cut relative to the configured pathPrefix.
		return getClassNameFromResource(resource, this.pathPrefix);
	}

	public static String getClassNameFromResource(Resource resource, String baseDir) throws IOException
	{
		if (resource instanceof ClassPathResource)
		{
			// ClassPathResource paths are already relative to the classpath root, so turning
			// slashes into dots gives the class name with no prefix stripping. A path like
			// "cz/drabevex/mvc/Foo.class" becomes "cz.drabevex.mvc.Foo" once the ".class" suffix is
			// removed.
			String className = ((ClassPathResource) resource).getPath().replace('/', '.');
			if (className.endsWith(".class"))
			{
				className = className.substring(0, className.length() - ".class".length());
			}
			if (className.startsWith("."))
			{
				className = className.substring(1);
			}
			return className.replace('/', '.');
		}

		// The URL form is used first because it distinguishes jar entries from plain files.
		String className = resource.getURL().toExternalForm();
		// in case of windows or other alternative file separator
		if (File.separatorChar != '/')
		{
			className = className.replace(File.separatorChar, '/');
		}
		// Resources whose URL lacks ".class" are not treated as classes and end with null.
		if (className.indexOf(".class") != -1)
		{
			if (className.startsWith("jar:file:") && className.indexOf("!") != -1)
			{
				// Inside a jar URL the entry path follows "!", so
				// "jar:file:/lib/a.jar!/cz/drabevex/Foo.class" yields "/cz.drabevex.Foo" before the leading
				// separator is removed. Only the first "!" is used, so a nested jar path is cut at
				// the outer jar.
				className = className.substring(className.indexOf("!") + 1, className.lastIndexOf(".class"))
						.replace('/', '.');
				if (className.startsWith("."))
				{
					className = className.substring(1);
				}
				return className;
			}

			// For non-jar URLs the resource has to resolve to a file; otherwise getFile throws an
			// IOException, which loadBeanDefinitions wraps.
			className = resource.getFile().getCanonicalPath();
			// in case of windows or other alternative file separator
			if (File.separatorChar != '/')
			{
				className = className.replace(File.separatorChar, '/');
			}
			if (className.indexOf(baseDir) != -1)
			{
				// lastIndexOf is used so that only the innermost occurrence counts when baseDir
				// appears twice in the path. With the default prefix,
				// ".../WEB-INF/classes/cz/drabevex/Foo.class" becomes "cz.drabevex.Foo".
				className = className.substring(className.lastIndexOf(baseDir) + baseDir.length(),
					className.lastIndexOf(".class"));
				return className.replace('/', '.');
			}
		}
		// Null also covers file paths that do not contain baseDir.
		return null;
	}

	/**
	 * Gets a String to a new String where the first character is converted to lower case.
	 * 
	 * @param inputString
	 *            input string
	 * 
	 * @return string
	 */
	public static String getFirstLowercaseName(String inputString)
	{
		// Only the first character is lowered, so "URLService" becomes "uRLService"; an empty
		// string makes charAt throw StringIndexOutOfBoundsException.
		if (Character.isUpperCase(inputString.charAt(0)))
		{
			StringBuilder sb = new StringBuilder(inputString);
			sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
			return sb.toString();
		}
		return inputString;
	}

	/**
	 * @return the pathPrefix
	 */
	public String getPathPrefix()
	{
		return pathPrefix;
	}

	/**
	 * @param pathPrefix
	 *            the pathPrefix to set
	 */
	public void setPathPrefix(String pathPrefix)
	{
		// Only resources read after the change use the new prefix.
		this.pathPrefix = pathPrefix;
	}

	/**
	 * @return the defaults
	 */
	public BeanDefinitionDefaults getDefaults()
	{
		return defaults;
	}
}
