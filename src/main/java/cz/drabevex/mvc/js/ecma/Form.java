/*
 * Form element with action, method, target and enctype strings, reset and submit, and final
 * elements and length members.
 */
package cz.drabevex.mvc.js.ecma;

public class Form extends Element {
    public String action;

    /**
     * "" or "multipart/form-data"
     */
    public String enctype;

    public final Element[] elements = new Element[0];

    public String method;

    public final int length = 0;

    public String target;

    public void reset() {
    }

    public void submit() {
    }
}
