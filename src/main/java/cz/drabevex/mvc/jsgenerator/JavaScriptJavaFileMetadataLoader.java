/*
 * A first pass over a Java type that fills one JavascriptClassMetadata before any code is printed.
 * It merges the superclass's metadata from the registry unless NoJavascriptExtend is present, then
 * records each exported method signature and field signature with its static flag. A method named
 * tagName that carries NoJavascript is not exported; it supplies the tag name instead.
 */
package cz.drabevex.mvc.jsgenerator;

import cz.drabevex.mvc.jdt.ASTUtils;
import cz.drabevex.mvc.js.annotations.NoJavascript;
import cz.drabevex.mvc.js.annotations.NoJavascriptExtend;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

class JavaScriptJavaFileMetadataLoader extends ASTVisitor {

	private final JavascriptClassMetadataRegistry registry;
	private final JavascriptClassMetadata md;

	public JavaScriptJavaFileMetadataLoader(JavascriptClassMetadataRegistry registry, JavascriptClassMetadata md) {
		this.registry = registry;
		this.md = md;
	}

	@Override
	public boolean visit(TypeDeclaration node) {
		if (!ASTUtils.hasAnnotation(node, NoJavascript.class)) {
			loadClass(node);
		}
		return false;
	}

	private void loadClass(TypeDeclaration node) {
		// load metadata from super type
		if (node.getSuperclassType() != null) {
			String superName = ASTUtils.getName(node.getSuperclassType());
			if (!ASTUtils.hasAnnotation(node, NoJavascriptExtend.class)) {
				// The superclass is looked up by the name ASTUtils.getName gives, and whatever the
				// registry returns is passed to mergeInSuperClass.
				md.mergeInSuperClass(registry.get(superName));
			}
		}

		// load own methods
		MethodDeclaration[] methods = node.getMethods();
		if (ArrayUtils.isNotEmpty(methods)) {
			for (MethodDeclaration method : methods) {
				if (!GeneratorUtils.isNoJavascript(node, method)) {
					// Overloads get distinct keys only when their parameter types still differ
					// after placeholder replacement.
					String methodSignature = GeneratorUtils.getMethodSignature(method);
					md.addOwnMethod(methodSignature, ASTUtils.isStatic(method));
				} else if ("tagName".equals(ASTUtils.getName(method))) {
					md.setTagName(GeneratorUtils.getTagName(method));
				}
			}
		}
		// a page component whose tagName() returns its name is registered under the name its
		// constructor gives it
		if (md.getTagName() == null && ASTUtils.hasAnnotation(node, PageComponent.class)) {
			md.setTagName(GeneratorUtils.getNameLiteral(node));
		}

		// load own fields
		FieldDeclaration[] fields = node.getFields();
		if (ArrayUtils.isNotEmpty(fields)) {
			for (FieldDeclaration field : fields) {
				if (!ASTUtils.hasAnnotation(field, NoJavascript.class)) {
					// each name of "String module, path;" is a field
					for (Object fragment : field.fragments()) {
						String fieldSignature = ((VariableDeclarationFragment) fragment).getName().getIdentifier() + ":" + ASTUtils.getName(field.getType());
						md.addOwnField(fieldSignature, ASTUtils.isStatic(field));
					}
				}
			}
		}
	}

}
