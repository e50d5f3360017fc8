/*
 * A bean factory that changes only the autowire candidate lookup. It swaps the incoming dependency
 * descriptor for one that also carries the name of the bean being autowired, so candidates such as
 * factory beans can see which bean asked for them.
 */
package cz.drabevex.mvc.spring;

import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * Vlastni implementace BeanFactory - prepise metodu findAutowireCandidates, ktere se dodaji informace o jmene beanu, ktery se autowiruje.
 * Vhodne pro FactoryBean dependencies.
 * 
 *  
 * @see MVCDependencyDescriptor
 */
public class MVCBeanFactory extends DefaultListableBeanFactory {
    
    public MVCBeanFactory(BeanFactory parent) {
        super(parent);
    }

    /**
     * Nahradi parametr descriptor MVCDependencyDescriptorem
     */
    @Override
    protected Map<String, Object> findAutowireCandidates(String beanName, Class requiredType, DependencyDescriptor descriptor) {
        // Only the descriptor is replaced; the bean name and required type go through unchanged.
        return super.findAutowireCandidates(beanName, requiredType, createBeanAwareDependencyDescriptor(beanName, descriptor));
    }
    
    private DependencyDescriptor createBeanAwareDependencyDescriptor(String beanName, DependencyDescriptor descriptor) {
        // A field descriptor is checked before a method parameter one. A descriptor with neither
        // is passed on as it was, without the bean name.
        if(descriptor.getField() != null)
            return new MVCDependencyDescriptor(beanName, descriptor.getField(), descriptor.isRequired(), descriptor.isEager());
        else if(descriptor.getMethodParameter() != null)
            return new MVCDependencyDescriptor(beanName, descriptor.getMethodParameter(), descriptor.isRequired(), descriptor.isEager());
        else
            return descriptor;
    }
}
