package cz.drabevex.mvc.util.collections;

import java.util.function.Predicate;

/**
 * Condition on list elements.
 */
public interface ListCondition<T> extends Predicate<T> {

	/** Same as {@link #test(Object)}. */
	default boolean evaluate(T value) {
		return test(value);
	}
}
