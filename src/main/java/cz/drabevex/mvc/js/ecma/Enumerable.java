/*
 * Declares collection helpers for iterating, testing, searching, grouping, reducing, sorting and
 * zipping elements of type T. Most come as overloads that add a Function iterator and then a
 * context object, and list results are typed as Array, which itself extends Enumerable. Every body
 * returns null, false or 0, so the class supplies typed signatures only.
 */
package cz.drabevex.mvc.js.ecma;

public class Enumerable<T> extends JSObject {

    /**
     * all and any have three forms: no iterator, an iterator, and an iterator with a context
     * object; collect, detect, each, find and the others repeat that pattern.
     */
    public boolean all() {
        return false;
    }

    public boolean all(Function iterator) {
        return false;
    }

    public boolean all(Function iterator, Object context) {
        return false;
    }

    public boolean any() {
        return false;
    }

    public boolean any(Function iterator) {
        return false;
    }

    public boolean any(Function iterator, Object context) {
        return false;
    }

    public Array<T> collect(Function iterator) {
        return null;
    }

    public Array<T> collect(Function iterator, Object context) {
        return null;
    }

    public T detect(Function iterator) {
        return null;
    }

    public T detect(Function iterator, Object context) {
        return null;
    }

    public Enumerable<T> each(Function iterator) {
        return null;
    }

    public Enumerable<T> each(Function iterator, Object context) {
        return null;
    }

    /**
     * eachSlice and inGroupsOf take a group size; inGroupsOf may also take a filler object.
     */
    public Array<T> eachSlice(int size) {
        return null;
    }

    public Array<T> eachSlice(int size, Function iterator) {
        return null;
    }

    public Array<T> eachSlice(int size, Function iterator, Object context) {
        return null;
    }

    public Array<T> entries() {
        return null;
    }

    public T find(Function iterator) {
        return null;
    }

    public T find(Function iterator, Object context) {
        return null;
    }

    public Array<T> findAll(Function iterator) {
        return null;
    }

    public Array<T> findAll(Function iterator, Object context) {
        return null;
    }

    /**
     * grep accepts the pattern as a String or a RegExp, each with an optional iterator and
     * context, giving six overloads.
     */
    public Array<T> grep(String regex) {
        return null;
    }

    public Array<T> grep(String regex, Function iterator) {
        return null;
    }

    public Array<T> grep(String regex, Function iterator, Object context) {
        return null;
    }

    public Array<T> grep(RegExp regex) {
        return null;
    }

    public Array<T> grep(RegExp regex, Function iterator) {
        return null;
    }

    public Array<T> grep(RegExp regex, Function iterator, Object context) {
        return null;
    }

    public Array<T> inGroupsOf(int size) {
        return null;
    }

    public Array<T> inGroupsOf(int size, Object filler) {
        return null;
    }

    public boolean include(Object object) {
        return false;
    }

    /**
     * The accumulator type A is independent of T, so an Integer or String result can be folded
     * from elements of another type, and the return is typed as A.
     */
    public <A> A inject(A accumulator, Function iterator) {
        return null;
    }

    public <A> A inject(A accumulator, Function iterator, Object context) {
        return null;
    }

    public Array<T> invoke(String methodName) {
        return null;
    }

    /**
     * Because the single-argument overload above matches without varargs, invoke("name") always
     * binds to it; this form is chosen only when extra arguments are passed.
     */
    public Array<T> invoke(String methodName, Object ... args) {
        return null;
    }

    public Array<T> map(Function iterator) {
        return null;
    }

    public T max() {
        return null;
    }

    public T max(Function iterator) {
        return null;
    }

    public T max(Function iterator, Object context) {
        return null;
    }

    public boolean member(Object object) {
        return false;
    }

    public T min() {
        return null;
    }

    public T min(Function iterator) {
        return null;
    }

    public T min(Function iterator, Object context) {
        return null;
    }

    public Array<T>[] partition() {
        return null;
    }

    public Array<T>[] partition(Function iterator) {
        return null;
    }

    public Array<T>[] partition(Function iterator, Object context) {
        return null;
    }

    /**
     * Returns Array<?> because the property's type is not tied to T; zip below does the same for
     * mixed element types.
     */
    public Array<?> pluck(String propertyName) {
        return null;
    }

    public Array<T> reject(Function iterator) {
        return null;
    }

    public Array<T> reject(Function iterator, Object context) {
        return null;
    }

    public Array<T> select(Function iterator) {
        return null;
    }

    public int size() {
        return 0;
    }

    public Array<T> sortBy(Function iterator) {
        return null;
    }

    public Array<T> sortBy(Function iterator, Object context) {
        return null;
    }

    public Array<T> toArray() {
        return null;
    }

    /**
     * zip takes one or two other Enumerables, each with an optional iterator.
     */
    public Array<?> zip(Enumerable<?> e1) {
        return null;
    }

    public Array<?> zip(Enumerable<?> e1, Function iterator) {
        return null;
    }

    public Array<?> zip(Enumerable<?> e1, Enumerable<?> e2) {
        return null;
    }

    public Array<?> zip(Enumerable<?> e1, Enumerable<?> e2, Function iterator) {
        return null;
    }
}
