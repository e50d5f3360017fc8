package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.FullyQualifiedJavaType;

import java.util.List;

/**
 * Factory of the commonly used types. Each call returns a new instance, because type arguments
 * are added to the instance itself.
 */
public final class FullyQualifiedJavaTypes {

    private FullyQualifiedJavaTypes() {
    }

    public static FullyQualifiedJavaType getNewListInstance() {
        return new FullyQualifiedJavaTypeImpl(List.class.getName());
    }
}
