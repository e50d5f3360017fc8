/*
 * A NumberElement that differs only in registering under the "id" tag name.
 */
package cz.drabevex.mvc.components.form;

public class IdElement extends NumberElement {

    public String tagName() {
        return "id";
    }

}
