/*
 * Source model of a class with at most one superclass and any number of implemented interfaces.
 * Its declaration tail puts the extends clause before the implements clause, each written only
 * when present.
 */
package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.FullyQualifiedJavaType;

/**
 * A class with an optional superclass and implemented interfaces.
 */
public class TopLevelClass extends CompilationUnit {

    private FullyQualifiedJavaType superClass;

    public TopLevelClass(FullyQualifiedJavaType type) {
        super(type);
    }

    public FullyQualifiedJavaType getSuperClass() {
        return superClass;
    }

    public void setSuperClass(FullyQualifiedJavaType superClass) {
        this.superClass = superClass;
    }

    @Override
    protected String getDeclarationTail() {
        // Order matters: Java requires extends before implements, e.g. class A extends B
        // implements C, D.
        StringBuilder sb = new StringBuilder("class ").append(getType().getShortName());
        if (superClass != null) {
            sb.append(" extends ").append(superClass.getShortName());
        }
        if (!superInterfaces.isEmpty()) {
            sb.append(" implements ").append(join(superInterfaces));
        }
        return sb.toString();
    }
}
