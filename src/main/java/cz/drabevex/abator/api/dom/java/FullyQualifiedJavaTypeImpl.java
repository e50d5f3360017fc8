/*
 * Models a Java type as a qualified base name plus an ordered list of type arguments, which are
 * themselves types. Qualified name, short name and import list are each built by walking the
 * arguments recursively, so nested generics render fully. The package comes from the base name
 * only. addTypeArgument changes the instance in place and returns it.
 */
package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.FullyQualifiedJavaType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A type given by its qualified name, e.g. {@code cz.acme.beans.Sales}; type arguments are
 * added one by one.
 */
public class FullyQualifiedJavaTypeImpl implements FullyQualifiedJavaType {

    private final String baseQualifiedName;

    /**
     * Arguments keep the order they were added in, which is the order they are written in.
     */
    private final List<FullyQualifiedJavaType> typeArguments = new ArrayList<>();

    public FullyQualifiedJavaTypeImpl(String fullyQualifiedName) {
        this.baseQualifiedName = fullyQualifiedName;
    }

    @Override
    public String getFullyQualifiedName() {
        // Recursion over the arguments: java.util.List with argument java.util.Map<a.X, a.Y> gives
        // java.util.List<java.util.Map<a.X, a.Y>>.
        StringBuilder sb = new StringBuilder(baseQualifiedName);
        if (!typeArguments.isEmpty()) {
            sb.append('<');
            for (int i = 0; i < typeArguments.size(); i++) {
                sb.append(i > 0 ? ", " : "").append(typeArguments.get(i).getFullyQualifiedName());
            }
            sb.append('>');
        }
        return sb.toString();
    }

    @Override
    public String getShortName() {
        // With no dot, lastIndexOf gives -1 and the substring starts at 0, so the whole name is
        // kept; a.b.Sales gives Sales.
        StringBuilder sb = new StringBuilder(baseQualifiedName.substring(baseQualifiedName.lastIndexOf('.') + 1));
        if (!typeArguments.isEmpty()) {
            sb.append('<');
            for (int i = 0; i < typeArguments.size(); i++) {
                sb.append(i > 0 ? ", " : "").append(typeArguments.get(i).getShortName());
            }
            sb.append('>');
        }
        return sb.toString();
    }

    @Override
    public String getPackageName() {
        // Type arguments do not affect the package, which comes from the base name alone.
        int lastDot = baseQualifiedName.lastIndexOf('.');
        return lastDot == -1 ? "" : baseQualifiedName.substring(0, lastDot);
    }

    @Override
    public Set<String> getImportList() {
        // LinkedHashSet keeps this type first, then the arguments in order, and drops repeats,
        // e.g. List<Map<a.X, a.X>> gives java.util.List, java.util.Map, a.X.
        Set<String> result = new LinkedHashSet<>();
        result.add(baseQualifiedName);
        for (FullyQualifiedJavaType argument : typeArguments) {
            result.addAll(argument.getImportList());
        }
        return result;
    }

    @Override
    public FullyQualifiedJavaType addTypeArgument(FullyQualifiedJavaType type) {
        typeArguments.add(type);
        return this;
    }

    @Override
    public String toString() {
        return getFullyQualifiedName();
    }
}
