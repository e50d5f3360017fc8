/*
 * Typed Java declaration of an array API with mutation, slicing, joining and collection helpers,
 * extending Enumerable so its iteration methods apply too. Every body is empty or returns null or
 * 0, so the class gives types and signatures only.
 */
package cz.drabevex.mvc.js.ecma;

public class Array<T> extends Enumerable<T> {

    public Array(int len) {
    }

    /**
     * With an Integer element type, new Array<Integer>(3) picks the int constructor, because Java
     * tries overloads without varargs first; new Array<Integer>(new Integer[]{3}) reaches this
     * one.
     */
    public Array(T... values) {
    }

    public Array<T> concat(Array<? extends T> a) {
        return null;
    }

    public String join() {
        return null;
    }

    public String join(String separator) {
        return null;
    }

    public T pop() {
        return null;
    }

    @SafeVarargs
    public final T push(T... elements) {
        return null;
    }

    public Array<T> reverse() {
        return null;
    }

    public T shift() {
        return null;
    }

    public Array<T> slice(int startIndex) {
        return null;
    }

    public Array<T> slice(int startIndex, int endIndex) {
        return null;
    }

    @SafeVarargs
    public final void splice(int startIndex, int deleteNr, T... insert) {
    }

    public void sort() {
    }

    @SafeVarargs
    public final int unshift(T... elements) {
        return 0;
    }

    public final int length = 0;

    public Array<T> clear() {
        return null;
    }

    @Override
    public Array<T> clone() {
        return null;
    }

    public Array<T> compact() {
        return null;
    }

    /**
     * Narrows the return type inherited from Enumerable to Array, so a chained call stays typed as
     * Array.
     */
    @Override
    public Array<T> each(Function iterator) {
        return null;
    }

    public T first() {
        return null;
    }

    public Array<T> flatten() {
        return null;
    }

    public static <T> Array<T> from(Object iterable) {
        return null;
    }

    public int indexOf(T value) {
        return 0;
    }

    public String inspect() {
        return null;
    }

    public T last() {
        return null;
    }

    public T reduce(Function accumulator) {
        return null;
    }

    public T reduceRight(Function accumulator) {
        return null;
    }

    public Array<T> reverse(boolean inline) {
        return null;
    }

    public Array<T> uniq() {
        return null;
    }

    public final Array<T> without(T... value) {
        return null;
    }
}
