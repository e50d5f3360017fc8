/*
 * Service that returns a list of beans without taking criteria.
 */
package cz.drabevex.mvc.interfaces;

import java.util.List;

/**
 * Služba vracející seznam beanů.
 *
 * @param <B>
 *            - bean
 */
public interface SimpleListService<B> extends ContextService<B> {

	List<B> list();

}
