package cz.drabevex.java.util.functions;

/**
 * Instance of this class represents an operation accepting two arguments
 * and returning no result. This is the two-arity specialization of {@link Consumer}.
 *
 * </p><p>
 * This is a functional interface presence of which allows it to be used with lambdas starting from Java 8.
 * For Java before 8 its implementations must be provided using anonymous classes.
 * </p>
 *
 * @param <T> First argument type (the type of the first input to the operation)
 * @param <R> Second argument type (the type of the second input to the operation)
 * @see java.util.function.BiConsumer
 * @see BiPredicate
 */

public interface BiConsumer<T, R>{

    /**
     * Take the t and r and perform operation with them (usually with side effects - like i.e. push them somewhere).
     *
     * @param t first operation input (the first function argument)
     * @param r second operation input (the second function argument)
     */
    void accept(T t, R r);
}
