package cz.drabevex.abator.api.dom.java;

/**
 * Access modifier of a generated type or method, written with its trailing space.
 */
public enum JavaVisibility {
    PUBLIC("public ");

    private final String value;

    JavaVisibility(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
