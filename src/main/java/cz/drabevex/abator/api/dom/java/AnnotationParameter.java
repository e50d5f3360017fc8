package cz.drabevex.abator.api.dom.java;

/**
 * One {@code name = value} pair of a {@link StructuredAnnotation}. A quoted value is written as a
 * string literal, any other value as given (e.g. {@code Propagation.REQUIRED}).
 */
public class AnnotationParameter {

    private final String name;
    private final String value;
    private final boolean quoted;

    public AnnotationParameter(String name, String value, boolean quoted) {
        this.name = name;
        this.value = value;
        this.quoted = quoted;
    }

    public String getFormattedContent() {
        String v = quoted ? '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"' : value;
        return name + " = " + v;
    }
}
