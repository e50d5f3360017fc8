package cz.drabevex.java.util.functions;

/**
 * This class represents a predicate - characteristic function - defined on one argument.
 * It expresses whether the element passed (usually same type or its subclasses) meet some criteria.
 * It is one-arity specialization of {@link java.util.function.Predicate}.
 *
 * </p><p>
 * This is a functional interface presence of which allows it to be used with lambdas starting from Java 8.
 * For Java before 8 its implementations must be provided using anonymous classes.
 * </p>
 *
 * @param <T> The type of the predicate argument
 * @see java.util.function.Predicate
 */
public interface Predicate<T> {

    /**
     * Evaluate the predicate and return true or false
     *
     * @param t Instance of the tested value
     * @return true when the value fulfills the predicate, false in opposite case
     */
    boolean test(T t);

}
