package cz.drabevex.mvc.interfaces;

/**
 * Služba spravující jeden typ bean.
 */
public interface ContextService<B> extends Service<B> {

}
