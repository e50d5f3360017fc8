/*
 * One enum entry as an id with separate value and text labels; every field is a nullable String.
 */
package cz.drabevex.mvc.js.context;

public class EnumLabelBean {
    /**
     * An unique identifier of the enum value
     */
    public String id;
    /**
     * The value representation of the enum
     */
    public String labelValue;
    /**
     * The text representation of the enum
     */
    public String labelText;
}
