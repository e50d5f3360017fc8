/*
 * Exposes, as a bean value, the current contents of one named field of the config bean inherited
 * from the superclass. The field is looked up by reflection on the first getObject call and kept.
 * Every later call reads that same field again, so the result follows later changes to the field.
 */
package cz.drabevex.mvc.spring;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

/**
 * Factory bean, ktery vydava hodnotu definovaneho pole config beanu.
 */
public class FieldValueSpringBeanFactoryBean extends AbstractSpringBeanFactoryBean {
    private final String fieldName;
    /**
     * Null until the first getObject call resolves and caches it.
     */
    private Field factoryField;
    
    public FieldValueSpringBeanFactoryBean(Object configBean, Class<?> objectType, String fieldName, boolean singleton) {
        super(configBean, objectType, singleton);
        if(fieldName == null) {
            throw new IllegalArgumentException("fieldName parameter cannot be null");
        }
        this.fieldName = fieldName;
    }

    /**
     * Vrati hodnotu definovaneho pole config beanu. Pole se dohleda pri prvnim volani.
     */
    @Override
    public Object getObject() throws Exception {
        if(factoryField == null) {
            // findField also searches the superclasses of the config bean's class, so inherited
            // fields are found.
            factoryField = ReflectionUtils.findField(configBean.getClass(), fieldName);
            if(factoryField == null) {
                throw new IllegalStateException("Cannot find factory field '" + fieldName + "' in config bean: " + configBean.getClass().getName());
            }
            factoryField.setAccessible(true);
        }
        return ReflectionUtils.getField(factoryField, configBean);
    }

}
