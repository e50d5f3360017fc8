package cz.drabevex.mvc.bean.core;

/**
 * Zakladni rozhrani beanu, spojuje rozhrani {@link SimpleBean}, {@link EditableBean}
 * a {@link BeanWithId} s klicem typu {@link Integer}.
 *
 * @see BeanWithId
 * @see SimpleBean
 * @see EditableBean
 */
public interface BaseBean extends SimpleBean, EditableBean, BeanWithId<Integer> {

}
