package cz.drabevex.abator.api.dom.xml;

/**
 * Content written as given on a line of its own, e.g. a comment; an empty one gives an empty
 * line.
 */
public class TextElement extends Element {

    private final String content;

    public TextElement(String content) {
        this.content = content;
    }

    @Override
    public String getFormattedContent(int indentLevel) {
        return content.isEmpty() ? "" : indent(new StringBuilder(), indentLevel).append(content).toString();
    }
}
