/*
 * Base AST visitor that holds the shared print sink and a debug flag, which subclasses read when
 * deciding what to leave out.
 */
package cz.drabevex.mvc.generators.js;

import org.eclipse.jdt.core.dom.ASTVisitor;

class GeneratorVisitor extends ASTVisitor {
    
    protected final boolean debug;
    protected final JavascriptPrint p;

    public GeneratorVisitor(JavascriptPrint p) {
        this(p, true);
    }

    public GeneratorVisitor(JavascriptPrint p, boolean debug) {
        this.p = p;
        this.debug = debug;
    }

    /**
     * A call named debugPrint is ignored only when debug is off; in debug mode nothing is ignored.
     */
    protected boolean isIgnored(String methodName) {
        if (debug) {
            return false;
        }
        return methodName.equals("debugPrint");
    }

}
