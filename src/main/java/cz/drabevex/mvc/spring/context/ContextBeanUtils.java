/*
 * Works out, for a bean source class, the bean class it is typed for and its module name, without
 * going through the Spring container. Both results are cached per source class in concurrent maps.
 * The bean class is the first type argument of the first listed generic interface that the class
 * implements with a concrete argument. The module comes from calling getModule on a throwaway
 * instance made with the no-argument constructor.
 */
package cz.drabevex.mvc.spring.context;

import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanCallback;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanFilter;
import cz.drabevex.mvc.interfaces.ListAction;
import cz.drabevex.mvc.interfaces.ListContextApi;
import cz.drabevex.mvc.interfaces.Service;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.validation.BeanValidatorCallback;
import cz.drabevex.mvc.validation.FieldValidator;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.core.GenericTypeResolver;
import org.springframework.util.ReflectionUtils;

/**
 * Provides methods which help get bean information without creating bean instance itself.
 * 
 */
public final class ContextBeanUtils {

    /**
     * Cached beans module information.
     */
    private static final Map<Class<?>, String> contextModuleMap = CollectionUtils.newConcurrentMap();

    /**
     * Cached beans class information.
     */
    private static final Map<Class<?>, Class<?>> contextBeanClassMap = CollectionUtils.newConcurrentMap();

    /**
     * Generic interfaces whose first type argument is taken as the bean class.
     */
    private static final List<Class<?>> genericInterfaces = CollectionUtils.newList(BeanContextApi.class, ListContextApi.class,
            Service.class, BeanCallback.class, BeanValidatorCallback.class, FieldValidator.class, BeanFilter.class,
            BeanAction.class, ListAction.class);

    // constructors -----------------------------------------

    private ContextBeanUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new AssertionError("Forbidden use of contructor!");
    }

    // public static final methods --------------------------

    /**
     * Get declared bean class from the bean definition, cached.
     * 
     * @param sourceClass bean source class
     * @return bean class
     */
    public static Class<?> getCachedBeanClass(Class<?> sourceClass) {
        Class<?> beanClass = contextBeanClassMap.get(sourceClass);

        if (beanClass == null) {
            beanClass = getBeanClassFromGenericParameter(sourceClass);
            // Object.class is cached as the "no bean class" marker so a miss is remembered; it is
            // turned back into null just below.
            contextBeanClassMap.put(sourceClass, beanClass);
        }

        if (beanClass == Object.class) {
            beanClass = null;
        }

        return beanClass;
    }

    /**
     * Get declared bean class from the bean definiton.
     * 
     * @param sourceClass bean source class
     * @return bean class
     */
    public static Class<?> getBeanClassFromGenericParameter(Class<?> sourceClass) {
        // List order matters: the first interface resolving to a concrete argument wins. For a
        // class implementing Service<Foo>, the result is Foo. A null or Object argument moves on
        // to the next interface.
        for (Class<?> ifcClass : genericInterfaces) {
            Class<?>[] beanClass = GenericTypeResolver.resolveTypeArguments(sourceClass, ifcClass);

            if (ArrayUtils.isNotEmpty(beanClass) && (beanClass[0] != Object.class)) {
                return beanClass[0];
            }
        }

        return Object.class;
    }

    /**
     * Get declared bean module from the bean definiton if is supported. Only beans that has getModule() method will
     * return module in other case this will return null. The result is cached.
     * 
     * @param sourceClass bean source class
     * @return module name
     */
    public static String getCachedBeanModule(Class<?> sourceClass) {
        String module = contextModuleMap.get(sourceClass);

        if (module == null) {
            module = getBeanModuleFromContext(sourceClass);
            // String.valueOf turns a null module into the text "null", which is cached and mapped
            // back to null on return.
            contextModuleMap.put(sourceClass, String.valueOf(module));
        }

        return "null".equals(module) ? null : module;
    }

    /**
     * Get declared bean module from the bean definiton if is supported. Only beans that has getModule() method will
     * return module in other case this will return null.
     * 
     * @param sourceClass bean source class
     * @return module name
     */
    public static String getBeanModuleFromContext(Class<?> sourceClass) {
        // Looks up a no-argument getModule along the class hierarchy; classes without one get
        // null.
        Method getModuleMethod = ReflectionUtils.findMethod(sourceClass, "getModule");

        if (getModuleMethod != null) {
            ReflectionUtils.makeAccessible(getModuleMethod);

            // A null return from getModule also becomes "null" here, which getCachedBeanModule
            // reads as no module.
            return String.valueOf(ReflectionUtils.invokeMethod(getModuleMethod, getBeanInstance(sourceClass)));
        }

        return null;
    }

    /**
     * Get bean instance using the no-argument constructor. Do not call this method at runtime!
     * 
     * @param beanClass bean class
     * @return bean instance
     */
    private static Object getBeanInstance(Class<?> beanClass) {
        try {
            // Needs an accessible no-argument constructor; instantiation or access failures are
            // rethrown with their cause.
            return beanClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create instance of " + beanClass.getName(), e);
        }
    }

}
