package cz.drabevex.java.util.functions;

/**
 * Instance of this class represents a function accepting two arguments
 * and producing a result. This is the two-arity specialization of {@link java.util.function.Function}
 * with a support for primitive value combination, like int x double x int etc.
 *
 * </p><p>
 * This is a functional interface presence of which allows it to be used with lambdas starting from Java 8.
 * For Java before 8 its implementations must be provided using anonymous classes.
 * </p>
 *
 * @param <T> First argument type (the type of the first input to the function)
 * @param <U> Second argument type (the type of the second input to the function)
 * @param <V> The result type (the first operation output returned by function)
 * @see java.util.function.Function
 * @see java.util.function.BiFunction
 */

public interface BiFunction<T, U, V>{

    /**
     * Apply the function to the parameters and return it's result
     *
     * @param t first function input parameter
     * @param u second function input parameter
     * @return function result
     */
    V apply(T t, U u);
}
