/*
 * Models a method by name, optional return type, parameters and body lines, and writes it at a
 * given indent level. Annotations and visibility come first, then the signature, then the body
 * lines one level deeper and a closing brace at the declaration's level.
 */
package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.FullyQualifiedJavaType;

import java.util.ArrayList;
import java.util.List;

/**
 * A method with a body. Without a return type it is void; body lines are written in the order
 * added, one level deeper than the declaration.
 */
public class Method extends JavaElement {

    private final String name;
    private FullyQualifiedJavaType returnType;
    private final List<Parameter> parameters = new ArrayList<>();
    private final List<String> bodyLines = new ArrayList<>();

    public Method(String name) {
        this.name = name;
    }

    public Method addParameter(Parameter parameter) {
        parameters.add(parameter);
        return this;
    }

    public Method setReturnType(FullyQualifiedJavaType returnType) {
        this.returnType = returnType;
        return this;
    }

    public Method addBodyLine(String line) {
        bodyLines.add(line);
        return this;
    }

    public String getFormattedContent(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        addFormattedAnnotationsAndVisibility(sb, indentLevel);
        // A null return type is written as void; otherwise the short name is used, e.g.
        // List<Sales>.
        sb.append(returnType != null ? returnType.getShortName() : "void").append(' ').append(name).append('(');
        for (int i = 0; i < parameters.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(parameters.get(i).getFormattedContent());
        }
        sb.append(") {\n");
        for (String line : bodyLines) {
            // An empty body line becomes a bare line break, without trailing indentation.
            if (!line.isEmpty()) {
                indent(sb, indentLevel + 1).append(line);
            }
            sb.append('\n');
        }
        // At level 1 the closing brace gets four spaces, matching the declaration above it.
        indent(sb, indentLevel).append("}\n");
        return sb.toString();
    }
}
