package cz.drabevex.abator.api;

import java.util.Set;

/**
 * A Java type named by its qualified name, with optional type arguments, as written into
 * generated sources.
 */
public interface FullyQualifiedJavaType {

    /** Qualified name with the type arguments, e.g. {@code java.util.List<a.b.Sales>}. */
    String getFullyQualifiedName();

    /** Name as used in a source that imports the type, e.g. {@code List<Sales>}. */
    String getShortName();

    /** Package of the type, empty for a primitive or a type in the default package. */
    String getPackageName();

    /** Qualified names (without type arguments) of this type and of its type arguments. */
    Set<String> getImportList();

    /** Adds a type argument and returns this type, so calls can be chained. */
    FullyQualifiedJavaType addTypeArgument(FullyQualifiedJavaType type);
}
