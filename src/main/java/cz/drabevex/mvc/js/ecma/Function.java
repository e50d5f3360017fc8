/*
 * Typed declaration of a callable function value, used as callBack and field type across the
 * context classes. Binding, currying and delaying return new Function values, and call and apply
 * return a result typed by T; it also implements DWR's RawData.
 */
package cz.drabevex.mvc.js.ecma;

import org.directwebremoting.io.RawData;

public class Function<T> extends JSObject implements RawData {

    @SuppressWarnings({ "unused" })
    public Function(String body) {
    }

    @SuppressWarnings({ "unused" })
    public Function(Object... args) {
    }

    public Function bind(Object target) {
        return null;
    }

    public Function bind(Object target, Object... args) {
        return null;
    }

    public Function bindAsEventListener(Object target) {
        return null;
    }

    public Function bindAsEventListener(Object target, Object... args) {
        return null;
    }

    public Function curry(Object... args) {
        return null;
    }

    public int defer(Object... args) {
        return 0;
    }

    public int delay(double timeout) {
        return 0;
    }

    @SuppressWarnings("unused")
    public <O extends T> O apply(Object target, Object[] args) {
        return null;
    }

    @SuppressWarnings("unused")
    public <O extends T> O apply(Object target, Array<?> args) {
        return null;
    }

    /**
     * O is inferred from the assignment target within bound T, so on a Function<String[]> value
     * String[] r = f.call() compiles without a cast; on a raw Function the result is erased to
     * Object.
     */
    public <O extends T> O call() {
        return null;
    }

    public <O extends T> O call(Object target) {
        return null;
    }

    public <O extends T> O call(Object target, Object... args) {
        return null;
    }

    public final Function exceptionHandler = null;
    public Function onError(Function cb) {
    	return null;
    }
}
