/*
 * Base AST visitor holding the printer and a debug flag; with debug off, isIgnored reports methods
 * named debugPrint.
 */
package cz.drabevex.mvc.jsgenerator;

import org.eclipse.jdt.core.dom.ASTVisitor;

class GeneratorVisitor extends ASTVisitor {

	protected final boolean debug;
	protected final JavascriptPrint p;

	public GeneratorVisitor(JavascriptPrint p) {
		this(p, true);
	}

	public GeneratorVisitor(JavascriptPrint p, boolean debug) {
		super();
		this.p = p;
		this.debug = debug;
	}

	protected boolean isIgnored(String methodName) {
		if (debug) {
			return false;
		} else {
			return methodName.equals("debugPrint");
		}
	}
}
