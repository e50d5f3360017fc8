/*
 * Holds a type to be written as one Java source file and renders it in the order package, imports,
 * annotations with visibility, declaration, methods. Imports are collected as qualified names,
 * sorted and deduplicated; types without a package, in java.lang or in the unit's own package are
 * left out. Subclasses supply only the keyword, name and extends or implements clauses.
 */
package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.FullyQualifiedJavaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A type written to a source file of its own: package, sorted imports, annotations, the
 * declaration and the methods. Types of java.lang and of the unit's own package are not imported.
 */
public abstract class CompilationUnit extends JavaElement {

    private final FullyQualifiedJavaType type;
    /**
     * The TreeSet keeps the imports sorted by name and drops repeats, so a type added twice is
     * imported once.
     */
    private final Set<String> importedTypes = new TreeSet<>();
    protected final List<FullyQualifiedJavaType> superInterfaces = new ArrayList<>();
    private final List<Method> methods = new ArrayList<>();

    protected CompilationUnit(FullyQualifiedJavaType type) {
        this.type = type;
    }

    public FullyQualifiedJavaType getType() {
        return type;
    }

    public void addImportedType(FullyQualifiedJavaType importedType) {
        for (String name : importedType.getImportList()) {
            // The package is everything before the last dot: java.util.List gives java.util, and a
            // name without a dot gives an empty package.
            String packageName = name.lastIndexOf('.') == -1 ? "" : name.substring(0, name.lastIndexOf('.'));
            // Names with an empty package, in java.lang or in this unit's package need no import
            // and are skipped.
            if (!packageName.isEmpty() && !packageName.equals("java.lang") && !packageName.equals(type.getPackageName())) {
                importedTypes.add(name);
            }
        }
    }

    public void addSuperInterface(FullyQualifiedJavaType superInterface) {
        superInterfaces.add(superInterface);
    }

    public void addMethod(Method method) {
        methods.add(method);
    }

    /** The keyword and the extends/implements clauses after the type name. */
    protected abstract String getDeclarationTail();

    /**
     * Joins short names with commas, e.g. List<Sales>, Serializable.
     */
    protected static String join(List<FullyQualifiedJavaType> types) {
        StringBuilder sb = new StringBuilder();
        for (FullyQualifiedJavaType t : types) {
            sb.append(sb.length() > 0 ? ", " : "").append(t.getShortName());
        }
        return sb.toString();
    }

    public String getFormattedContent() {
        StringBuilder sb = new StringBuilder();
        // A type in the default package gets no package line.
        if (!type.getPackageName().isEmpty()) {
            sb.append("package ").append(type.getPackageName()).append(";\n\n");
        }
        for (String importedType : importedTypes) {
            sb.append("import ").append(importedType).append(";\n");
        }
        // The blank line after the imports appears only when there is at least one import.
        if (!importedTypes.isEmpty()) {
            sb.append('\n');
        }
        // Indent level 0 puts the annotations and visibility at the start of the line, before the
        // declaration.
        addFormattedAnnotationsAndVisibility(sb, 0);
        sb.append(getDeclarationTail()).append(" {\n");
        for (Method method : methods) {
            sb.append('\n').append(method.getFormattedContent(1));
        }
        return sb.append("}\n").toString();
    }
}
