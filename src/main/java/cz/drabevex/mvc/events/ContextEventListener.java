package cz.drabevex.mvc.events;

import cz.drabevex.mvc.services.ModuleBeanTemplate;

/**
 * A listener of one module's page context events. The contexts of the module whose bean is B
 * register each such bean on their event bus; its Guava {@code @Subscribe} methods receive the
 * events of the types they take.
 *
 * @param <B> bean type of the module
 * @param <X> type of the events it receives
 */
public interface ContextEventListener<B, X> extends ModuleBeanTemplate<B> {
}
