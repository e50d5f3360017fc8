/*
 * Models an XML element with ordered attributes and children and writes it starting at a given
 * indent level. Without children it becomes one self-closing tag; with children each goes on its
 * own line one level deeper, and the closing tag returns to this element's level.
 */
package cz.drabevex.abator.api.dom.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with attributes and child elements; one without children is written as an empty
 * element tag.
 */
public class XmlElement extends Element {

    private final String name;
    private final List<Attribute> attributes = new ArrayList<>();
    private final List<Element> elements = new ArrayList<>();

    public XmlElement(String name) {
        this.name = name;
    }

    public XmlElement addAttribute(Attribute attribute) {
        attributes.add(attribute);
        return this;
    }

    public void addElement(Element element) {
        elements.add(element);
    }

    @Override
    public String getFormattedContent(int indentLevel) {
        StringBuilder sb = indent(new StringBuilder(), indentLevel).append('<').append(name);
        for (Attribute attribute : attributes) {
            sb.append(' ').append(attribute.getFormattedContent());
        }
        // An element without children is written as <name attrs />, even if it could hold text.
        if (elements.isEmpty()) {
            return sb.append(" />").toString();
        }
        sb.append('>');
        for (Element element : elements) {
            // Each child is written one level deeper on its own line; an empty TextElement gives
            // an empty line.
            sb.append('\n').append(element.getFormattedContent(indentLevel + 1));
        }
        // The closing tag goes on its own line at this element's indentation, with no newline
        // after it, so the parent adds the next break.
        sb.append('\n');
        return indent(sb, indentLevel).append("</").append(name).append('>').toString();
    }
}
