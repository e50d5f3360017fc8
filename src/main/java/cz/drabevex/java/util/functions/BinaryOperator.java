package cz.drabevex.java.util.functions;

/**
 * Instance of this class represents a parameterized binary operation which takes two operands
 * of the same type and returns single result of the same type (like (type, type) -> type operation).
 * Typically used with almost all primitive types and their combinations like int x int -> int,
 * long x long -> long, double x int -> double etc.
 *
 * </p><p>
 * This is a functional interface presence of which allows it to be used with lambdas starting from Java 8.
 * For Java before 8 its implementations must be provided using anonymous classes.
 * </p>
 *
 * @param <T> type of both operands and the operation result
 * @see java.util.function.BinaryOperator
 */
public interface BinaryOperator<T> {

    /**
     * Perform the desired operation on right and left hand side of operator
     *
     * @param left          Result of left expression evaluation
     * @param right         Result of right expression evaluation
     * @return  Operation result
     */
    T operate(T left, T right);

}
