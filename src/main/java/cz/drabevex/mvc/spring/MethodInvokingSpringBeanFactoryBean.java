package cz.drabevex.mvc.spring;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.MethodInvokingFactoryBean;
import org.springframework.util.ReflectionUtils;

/**
 * Volani definovane metody config beanu. Parametry metody se dohledaji ve Spring kontextu (podle typu, pripadne
 * podle {@link Qualifier}) a vraceny objekt se autowiruje podle zadaneho autowire modu.
 */
public class MethodInvokingSpringBeanFactoryBean extends MethodInvokingFactoryBean {

    protected final int autowire;
    private final Class<?>[] paramTypes;
    private final Annotation[][] paramAnnotations;
    
    /**
     * Set only when setBeanFactory receives an AutowireCapableBeanFactory; otherwise stays null
     * and getObject and afterPropertiesSet fail with a NullPointerException.
     */
    protected AutowireCapableBeanFactory beanFactory;
    
    /**
     * MethodInvokingSpringBeanFactoryBean s configBeanem.
     * 
     * @param configBean cilovy objekt, jeho metoda bude volana
     * @param methodName nazev metody
     * @param paramTypes typy parametru pro metoda
     * @param paramAnnotations definice vstupnich parametru anotacemi
     * @param autowire autowire mod pro vlastnosti vraceneho objektu
     * @param singleton <tt>true</tt> pokud je vysledek singleton
     */
    public MethodInvokingSpringBeanFactoryBean(Object configBean, String methodName, Class<?>[] paramTypes, Annotation[][] paramAnnotations, int autowire, boolean singleton) {
        setTargetObject(configBean);
        setTargetMethod(methodName);
        setSingleton(singleton);
        this.paramTypes = paramTypes;
        this.paramAnnotations = paramAnnotations;
        this.autowire = autowire;
    }
    
    /**
     * Without parameter types, the target method is invoked with no arguments.
     */
    public MethodInvokingSpringBeanFactoryBean(Object configBean, String methodName, int autowire, boolean singleton) {
        this(configBean, methodName, null, null, autowire, singleton);
    }
    
    @Override
    public void afterPropertiesSet() throws Exception {
        // nastavuj argumenty metody
        if(paramTypes != null && paramTypes.length != 0) {
            Object[] paramValues = new Object[paramTypes.length]; 
            for(int i=0; i < paramTypes.length; i++) {
                // paramAnnotations must be as long as paramTypes; each argument is a bean fetched
                // from the factory when the bean is initialised, before the method is first
                // called.
                paramValues[i] = autowireParam(paramTypes[i], paramAnnotations[i]);
            }
            setArguments(paramValues);
        }
        // Arguments must be set before the parent prepares the method, because that step picks the
        // method that fits the argument types.
        super.afterPropertiesSet();
    }
    
    
    /**
     * Zavola zadanou metodu a vraceny objekt autowiruje.
     */
    @Override
    public Object getObject() throws Exception {
        // With singleton true the parent returns the same object each time, so it is autowired
        // again on every call.
        Object targetBean = super.getObject();
        doAutowire(targetBean);
        return targetBean;
    }
    
    protected void doAutowire(Object targetBean) {
        // false turns dependency checking off, so unresolved properties are left as they are
        // instead of failing.
        beanFactory.autowireBeanProperties(targetBean, autowire, false);
    }

    
    /**
     * Vlozi hodnotu do objektu zavolanim zadaneho <tt>setter</tt> <tt>method</tt>
     * 
     * @param method Dodany setter
     * @param target cilovy objekt na kterem se setter zavola
     * @param value vkladana hodnota
     */ 
    protected void autowireSetter(Method method, Object target, Object value) {
        ReflectionUtils.invokeMethod(method, target, new Object[] { value });
    }
 
    private Object autowireParam(Class<?> paramType, Annotation[] annotations) {
        if(annotations == null || annotations.length == 0) {
            return beanFactory.getBean(paramType);
        }
        else {
            for(Annotation annotation : annotations) {
                if(annotation instanceof Qualifier) {
                    // The first Qualifier picks the bean by name; other annotations are ignored
                    // and the lookup is by type only.
                    return beanFactory.getBean(((Qualifier) annotation).value(), paramType);
                }
            }
            return beanFactory.getBean(paramType);
        }
    }
    
    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        super.setBeanFactory(beanFactory);
        if(beanFactory instanceof AutowireCapableBeanFactory) {
            this.beanFactory = (AutowireCapableBeanFactory) beanFactory;
        }
    }
}
