package cz.drabevex.abator.api.dom.java;

import java.util.ArrayList;
import java.util.List;

/**
 * An annotation built from its name (with the leading {@code @}) and parameters. A multiline
 * annotation puts each parameter on a line of its own.
 */
public class StructuredAnnotation {

    private final String name;
    private final boolean multiline;
    private final List<AnnotationParameter> parameters = new ArrayList<>();

    public StructuredAnnotation(String name, boolean multiline) {
        this.name = name;
        this.multiline = multiline;
    }

    public StructuredAnnotation addParameter(AnnotationParameter parameter) {
        parameters.add(parameter);
        return this;
    }

    public String getFormattedContent() {
        if (parameters.isEmpty()) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < parameters.size(); i++) {
            sb.append(i > 0 ? "," : "");
            if (multiline) {
                sb.append('\n').append(JavaElement.INDENT);
            }
            sb.append(parameters.get(i).getFormattedContent());
        }
        return sb.append(multiline ? "\n)" : ")").toString();
    }
}
