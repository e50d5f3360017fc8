/*
 * Holds one XML attribute and writes it as name="value" with the value's markup characters
 * escaped; the name is written as given.
 */
package cz.drabevex.abator.api.dom.xml;

/**
 * An attribute; its value is escaped when written.
 */
public class Attribute {

    private final String name;
    private final String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getFormattedContent() {
        // The ampersand is replaced first, so the ampersands of the entities added after it are
        // not escaped again.
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return name + "=\"" + escaped + '"';
    }
}
