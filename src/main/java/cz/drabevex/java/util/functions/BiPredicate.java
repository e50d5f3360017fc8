package cz.drabevex.java.util.functions;

/**
 * This class represents a predicate - characteristic function - defined on two arguments.
 * It expresses whether the elements passed (usually same type or its subclasses) meet some criteria.
 * It is two-arity specialization of {@link java.util.function.Predicate}.
 *
 * </p><p>
 * This is a functional interface presence of which allows it to be used with lambdas starting from Java 8.
 * For Java before 8 its implementations must be provided using anonymous classes.
 * </p>
 *
 * @param <L> The type of the first predicate argument
 * @param <R> The type of the second predicate argument
 * @see java.util.function.BiPredicate
 */

public interface BiPredicate<L, R>{

    /**
     * Evaluate the predicate and return true or false
     *
     * @param l Instance of the first tested value (in "l"eft hand side of relation)
     * @param r Instance of the second tested value (in right/"r"ight hand side of relation)
     * @return true when the values fulfills the predicate, false in opposite case
     */
    boolean test(L l, R r);

}
