package cz.drabevex.mvc.js.ecma;

/**
 * Facade of the browser's RegExp object, as Javascript._R builds it and as JSString.replace and
 * Enumerable.grep take it. Only describes the browser's API so that the Java compiles.
 */
public class RegExp extends JSObject {
}
