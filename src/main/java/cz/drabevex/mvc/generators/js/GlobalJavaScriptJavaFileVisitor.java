/*
 * Turns a Java class into top-level JavaScript. Nested types are handed to a
 * JavaScriptJavaFileVisitor, which emits class definitions. Initializer statements are printed
 * inline, fields become var statements and methods become function declarations. Methods annotated
 * @JavascriptTest become test("name", function(){...}); calls. Anything annotated @NoJavascript is
 * skipped, and every visit returns false, so printGlobalDeclaration alone decides what is printed
 * and in what order.
 */
package cz.drabevex.mvc.generators.js;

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

    public GlobalJavaScriptJavaFileVisitor(JavascriptClassMetadataRegistry registry,
            JavascriptClassMetadata md, JavascriptPrint p) {
        this(registry, md, p, true);
    }    

    public GlobalJavaScriptJavaFileVisitor(JavascriptClassMetadataRegistry registry,
            JavascriptClassMetadata md, JavascriptPrint p, boolean debug) {
        // The type visitor gets the same print sink and debug flag, so nested class output is
        // written in the same stream and follows the same debugPrint rule.
        super(registry, createTypeVisitor(registry, p, debug), p, debug);
    }

    private static JavaScriptJavaFileVisitor createTypeVisitor(JavascriptClassMetadataRegistry registry,
            JavascriptPrint p, boolean debug) {
        return new JavaScriptJavaFileVisitor(registry, p, debug);
    }

    @Override
    public boolean visit(TypeDeclaration node) {
        if (!ASTUtils.hasAnnotation(node, NoJavascript.class)) {
            printGlobalDeclaration(node);
            p.printNewLine();            
        }
        // Returning false stops the default descent; printGlobalDeclaration has already visited
        // the members it wants.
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
        // The statements are visited one by one rather than the block itself, so no enclosing
        // braces appear and the code runs at top level.
        List<Statement> statements = initializer.getBody().statements();
        for (Statement stmt : statements) {
            stmt.accept(this);
        }
        return false;
    }    

    private void printGlobalDeclaration(TypeDeclaration node) {
		// Output order is nested types, then initializer code, then vars, then functions.
		TypeDeclaration[] types = node.getTypes();
		if (ArrayUtils.isNotEmpty(types)) {
			for (TypeDeclaration type : types) {
				if (!ASTUtils.hasAnnotation(type, NoJavascript.class)) {
				    type.accept(typeVisitor);
				}
			}
		}

		p.printNewLine();

        // Only Initializer entries are taken from bodyDeclarations; each goes through
        // visit(Initializer) on this visitor.
        Iterator<Object> i = node.bodyDeclarations().iterator();
        while (i.hasNext()) {
            Object decl = i.next();
            if (decl instanceof Initializer) {
                ((Initializer) decl).accept(this);
            }
        }

		p.printNewLine();

		MethodDeclaration[] methods = node.getMethods();
		// The method names are gathered so that a field sharing a method's name is left out and no
		// var clashes with the function of that name.
		Set<String> methodSet = ASTUtils.toSet(methods);

        FieldDeclaration[] fields = node.getFields();
        if (ArrayUtils.isNotEmpty(fields)) {
            for (FieldDeclaration field : fields) {
                // check if there is any method with same name
                if (!methodSet.contains(ASTUtils.getName(field)) &&
                        !ASTUtils.hasAnnotation(field, NoJavascript.class)) {
                    field.accept(this);
                }
            }
        }

        if (ArrayUtils.isNotEmpty(methods)) {            
            for (MethodDeclaration method : methods) {
                if (!ASTUtils.hasAnnotation(method, NoJavascript.class)) {
                        method.accept(this);
                }
            }
        }
    }

    private void processGlobalVariable(FieldDeclaration node) {
        // With the default printer, int a = 1, b; traces to var a=1,b; because printSpace adds
        // nothing and a fragment without an initializer prints only its name.
        p.print("var ");

        Iterator<?> i = node.fragments().iterator();
        while (i.hasNext()) {
            VariableDeclarationFragment field = (VariableDeclarationFragment) i.next();
            p.print(field.getName().getIdentifier());
            if (field.getInitializer() != null) {
                p.print('=');
                p.printSpace();
                // The initializer expression is translated by this visitor, using whatever
                // expression handling the base visitor provides.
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
        p.print("function ");
        p.print(method.getName().getIdentifier());
        p.print('(');
        processFunctionParameters(method);
        p.print(')');
        p.printSpace();
        method.getBody().accept(this);
    }

    private void processTestMethod(MethodDeclaration method) {
        // With the default printer, a test method testAdd becomes test("testAdd",function(){...});
        // and its body is translated like any other block.
        p.print("test(");
        p.print('\"');
        p.print(method.getName().getIdentifier());
        p.print('\"');
        p.print(',');
        p.printSpace();
        p.print("function()");
        p.printSpace();
        method.getBody().accept(this);
        p.print(')');
        p.print(';');
    }

}
