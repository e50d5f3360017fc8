package cz.drabevex.java.util.functions;

/**
 * Instance of this class represents an operation that accepts a single input argument and returns no result.
 * Unlike most other functional interfaces, Consumer is expected to operate via side-effects - for example
 * i.e. push things somewhere, dump contained value on output, etc.
 *
 * </p><p>
 * This is a functional interface presence of which allows it to be used with lambdas starting from Java 8.
 * For Java before 8 its implementations must be provided using anonymous classes.
 * </p>
 *
 * @param <T> the type of the input to the operation
 * @see java.util.function.Consumer
 */

public interface Consumer<T>{

    /**
     * Take the t and perform operation with it (usually with side effects - like i.e. push it somewhere).
     *
     * @param t operation input
     */
    void accept(T t);
}
