/*
 * Holds a method parameter's type and name and writes them as short type name, a space and the
 * name, e.g. List<Sales> sales.
 */
package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.FullyQualifiedJavaType;

/**
 * A method parameter: its type and name.
 */
public class Parameter {

    private final FullyQualifiedJavaType type;
    private final String name;

    public Parameter(FullyQualifiedJavaType type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getFormattedContent() {
        return type.getShortName() + " " + name;
    }
}
