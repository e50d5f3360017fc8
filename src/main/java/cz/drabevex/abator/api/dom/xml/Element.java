/*
 * Base of the generated XML nodes: each writes itself at an indent level, with two spaces per
 * level.
 */
package cz.drabevex.abator.api.dom.xml;

/**
 * A node of a generated XML document.
 */
public abstract class Element {

    /**
     * Two spaces per level, so level 3 gives six spaces.
     */
    static final String INDENT = "  ";

    public abstract String getFormattedContent(int indentLevel);

    static StringBuilder indent(StringBuilder sb, int indentLevel) {
        for (int i = 0; i < indentLevel; i++) {
            sb.append(INDENT);
        }
        return sb;
    }
}
