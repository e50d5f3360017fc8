package cz.drabevex.abator.api.dom.java;

import java.util.ArrayList;
import java.util.List;

/**
 * What types and methods share: visibility and annotations. The setters return this element, so
 * calls can be chained (a caller holding a subtype casts the result back).
 */
public abstract class JavaElement {

    static final String INDENT = "    ";

    private JavaVisibility visibility;

    private final List<String> annotations = new ArrayList<>();

    public JavaElement setVisibility(JavaVisibility visibility) {
        this.visibility = visibility;
        return this;
    }

    /** Adds an annotation written as in the source, e.g. {@code @SpringBean}. */
    public JavaElement addAnnotation(String annotation) {
        annotations.add(annotation);
        return this;
    }

    public JavaElement addAnnotation(StructuredAnnotation annotation) {
        return addAnnotation(annotation.getFormattedContent());
    }

    public JavaElement addOverrideAnnotation() {
        return addAnnotation("@Override");
    }

    /** The annotations, one per line, then the indentation and visibility of the declaration. */
    protected void addFormattedAnnotationsAndVisibility(StringBuilder sb, int indentLevel) {
        for (String annotation : annotations) {
            for (String line : annotation.split("\n")) {
                indent(sb, indentLevel).append(line).append('\n');
            }
        }
        indent(sb, indentLevel);
        if (visibility != null) {
            sb.append(visibility.getValue());
        }
    }

    static StringBuilder indent(StringBuilder sb, int indentLevel) {
        for (int i = 0; i < indentLevel; i++) {
            sb.append(INDENT);
        }
        return sb;
    }
}
