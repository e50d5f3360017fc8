/*
 * Source model of an interface: it writes the keyword, the short name and, when any super
 * interfaces were added, one extends clause listing them.
 */
package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.FullyQualifiedJavaType;

/**
 * An interface; its super interfaces are written as the extends clause.
 */
public class Interface extends CompilationUnit {

    public Interface(FullyQualifiedJavaType type) {
        super(type);
    }

    @Override
    protected String getDeclarationTail() {
        // Without super interfaces the tail is just interface Name.
        StringBuilder sb = new StringBuilder("interface ").append(getType().getShortName());
        if (!superInterfaces.isEmpty()) {
            sb.append(" extends ").append(join(superInterfaces));
        }
        return sb.toString();
    }
}
