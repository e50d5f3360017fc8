/*
 * A page message; ActionResult and ListResult carry arrays of it.
 */
package cz.drabevex.mvc.js.context;

public class Message {
    /**
     * Type of the message: its code.
     */
    public String type;
    /**
     * Type of the message: info, warning, error or success.
     */
    public String typeName;
    /**
     * Text of the message.
     */
    public String text;
    /**
     * Optional property the message refers to.
     */
    public String property;
}
