package cz.drabevex.mvc.spring;

import java.lang.reflect.Field;

import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.core.MethodParameter;

/**
 * MVCDependencyDescriptor reprezentuje v Spring definici descriptoru parametru.
 * Je zde pridane jmeno beanu, ktere se autowiruje. MVCBeanFactory se vyuzije aby factory bean mohl v metode
 * getObject() jednoduse ziskat svoje jmeno.
 * 
 *  
 */
public class MVCDependencyDescriptor extends DependencyDescriptor implements BeanNameAwareDependencyDescriptor {
    private static final long serialVersionUID = 1L;
    /**
     * Name of the bean whose dependency is being resolved, not the name of the candidate bean.
     */
    private final String beanName;
    
    public MVCDependencyDescriptor(String beanName, Field field, boolean required, boolean eager) {
        super(field, required, eager);
        this.beanName = beanName;
    }

    public MVCDependencyDescriptor(String beanName, MethodParameter methodParameter, boolean required, boolean eager) {
        super(methodParameter, required, eager);
        this.beanName = beanName;
    }

    @Override
    public String getBeanName() {
        return beanName;
    }
   
}
