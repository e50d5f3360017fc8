package cz.drabevex.mvc.bean;

/**
 * Základní interface bean
 * 
 */
public interface BaseBean extends SimpleBean, EditableBean, BeanWithId {

}
