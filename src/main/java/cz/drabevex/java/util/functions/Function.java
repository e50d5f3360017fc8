package cz.drabevex.java.util.functions;

/**
 * Instance of this class represents a function accepting one argument and producing a result.
 * Typically used with almost all primitive types and their combinations like int -> int,
 * long -> long, double -> int etc.
 *
 *
 * </p><p>
 * This is a functional interface presence of which allows it to be used with lambdas starting from Java 8.
 * For Java before 8 its implementations must be provided using anonymous classes.
 * </p>
 *
 * @param <T> the type of  the input parameter of the function
 * @param <U> the type of the result of the function
 * @see java.util.function.Function
 * @see BiFunction
 */
public interface Function<T, U> {

    /**
     * Apply the function to the parameter and return it's result
     *
     * @param t function input parameter value
     * @return function result
     */
    U apply(T t);
}
