package cz.drabevex.java.util.functions;

/**
 * Instance of this class represents a parameterized operation which takes single operand
 * and returns single result of the same type (like type -> type operation).
 * Typically used with almost all primitive types and their combinations like (int -> int),
 * long -> long, double -> double etc.
 *
 * </p><p>
 * This is a functional interface presence of which allows it to be used with lambdas starting from Java 8.
 * For Java before 8 its implementations must be provided using anonymous classes.
 * </p>
 *
 * @param <T> type of operand and the operation result
 * @see java.util.function.UnaryOperator
 */
public interface UnaryOperator<T> {

    /**
     * Perform the desired operation on the operand
     *
     * @param v operation input
     * @return  operation result
     */
    T operate(T v);

}
