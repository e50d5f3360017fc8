/*
 * Window subtype that adds the src string and noResize flag.
 */
package cz.drabevex.mvc.js.ecma;

public class Frame extends Window {
    public String src;
    public boolean noResize;
}
