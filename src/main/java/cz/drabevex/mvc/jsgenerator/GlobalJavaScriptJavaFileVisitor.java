/*
 * Emits a Java type as global-scope JavaScript. Inner types go to a separate class-style visitor.
 * Then come initializer statements, fields as var declarations, and methods as top-level
 * functions, or as test(...) calls when annotated JavascriptTest. Every visit returns false to
 * stop JDT's default descent, so children are printed only through the explicit accept calls
 * below.
 */
package cz.drabevex.mvc.jsgenerator;

import cz.drabevex.mvc.jdt.ASTUtils;
import cz.drabevex.mvc.js.annotations.JavascriptTest;
import cz.drabevex.mvc.js.annotations.NoJavascript;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

class GlobalJavaScriptJavaFileVisitor extends BaseJavaScriptJavaFileVisitor {

	public GlobalJavaScriptJavaFileVisitor(JavascriptClassMetadataRegistry registry, JavascriptClassMetadata md, JavascriptPrint p) {
		// Debug defaults to true, so isIgnored never reports debugPrint.
		this(registry, md, p, true);
	}

	public GlobalJavaScriptJavaFileVisitor(JavascriptClassMetadataRegistry registry, JavascriptClassMetadata md, JavascriptPrint p, boolean debug) {
		super(registry, createTypeVisitor(registry, p, debug), p, debug);
	}

	/**
	 * Static because it runs inside the super(...) argument list, before the instance exists; the
	 * nested visitor shares the registry, printer and debug flag, so inner classes go to the same
	 * output.
	 */
	private static JavaScriptJavaFileVisitor createTypeVisitor(JavascriptClassMetadataRegistry registry, JavascriptPrint p, boolean debug) {
		return new JavaScriptJavaFileVisitor(registry, p, debug);
	}

	@Override
	public boolean visit(TypeDeclaration node) {
		// NoJavascript on the type suppresses all of its output, inner types included.
		if (!ASTUtils.hasAnnotation(node, NoJavascript.class)) {
			printGlobalDeclaration(node);
			p.printNewLine();
		}
		return false;
	}

	@Override
	public boolean visit(FieldDeclaration node) {
		p.printNewLine();
		processGlobalVariable(node);
		return false;
	}

	@Override
	public boolean visit(MethodDeclaration method) {
		p.printNewLine();
		if (ASTUtils.hasAnnotation(method, JavascriptTest.class)) {
			processTestMethod(method);
		} else {
			processGlobalMethod(method);
		}
		return false;
	}

	@Override
	public boolean visit(Initializer initializer) {
		// process content of initialize block and set it to global scope
		@SuppressWarnings("unchecked")
		List<Statement> statements = initializer.getBody().statements();
		// Braces are dropped and each statement is visited on its own.
		for (Statement stmt : statements) {
			stmt.accept(this);
		}
		return false;
	}

	private void printGlobalDeclaration(TypeDeclaration node) {
		// process inner classes
		TypeDeclaration[] types = node.getTypes();
		if (ArrayUtils.isNotEmpty(types)) {
			for (TypeDeclaration type : types) {
				if (!ASTUtils.hasAnnotation(type, NoJavascript.class)) {
					type.accept(typeVisitor);
				}
			}
		}

		p.printNewLine();

		// process initializers
		@SuppressWarnings("unchecked")
		Iterator<Object> i = node.bodyDeclarations().iterator();
		while (i.hasNext()) {
			Object decl = i.next();
			if (decl instanceof Initializer) {
				((Initializer) decl).accept(this);
			}
		}

		p.printNewLine();

		// process fields
		MethodDeclaration[] methods = node.getMethods();
		Set<String> methodSet = GeneratorUtils.toSet(methods);
		FieldDeclaration[] fields = node.getFields();
		if (ArrayUtils.isNotEmpty(fields)) {
			for (FieldDeclaration field : fields) {
				// A field whose name equals any method's name, static or not, is dropped; for
				// example, a field run next to a method run().
				if (
						// exclude method aliases
						!methodSet.contains(ASTUtils.getName(field))
								// exclude fields not exported to javascript
								&& !ASTUtils.hasAnnotation(field, NoJavascript.class)) {
					field.accept(this);
				}
			}
		}

		// process methods
		if (ArrayUtils.isNotEmpty(methods)) {
			for (MethodDeclaration method : methods) {
				if (!GeneratorUtils.isNoJavascript(node, method)) {
					method.accept(this);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void processGlobalVariable(FieldDeclaration node) {
		// Example with DefaultJavascriptPrint, where printSpace writes nothing: static int a = 1,
		// b; becomes "var a=1,b;".
		p.print("var ");
		Iterator<?> i = node.fragments().iterator();
		while (i.hasNext()) {
			VariableDeclarationFragment field = (VariableDeclarationFragment) i.next();
			p.print(field.getName().getIdentifier());
			if (field.getInitializer() != null) {
				p.print('=');
				p.printSpace();
				field.getInitializer().accept(this);
			}
			if (i.hasNext()) {
				p.print(',');
				p.printSpace();
			}
		}
		p.print(';');
	}

	private void processGlobalMethod(MethodDeclaration method) {
		// Produces "function name(params) {body}"; the parameter list comes from the inherited
		// processFunctionParameters.
		p.print("function ");
		p.print(method.getName().getIdentifier());
		p.print('(');
		processFunctionParameters(method);
		p.print(')');
		p.printSpace();
		method.getBody().accept(this);
	}

	private void processTestMethod(MethodDeclaration method) {
		// Example: a JavascriptTest method check() becomes test("check",function(){...}); and the
		// identifier needs no escaping inside the quotes.
		p.print("test(");
		p.print('"');
		p.print(method.getName().getIdentifier());
		p.print('"');
		p.print(',');
		p.printSpace();
		p.print("function()");
		p.printSpace();
		method.getBody().accept(this);
		p.print(')');
		p.print(';');
	}

}
