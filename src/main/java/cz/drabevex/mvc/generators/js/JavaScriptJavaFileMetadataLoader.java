/*
 * First pass over a source file, run before any JavaScript is printed. For each top-level type not
 * annotated @NoJavascript, it fills the given metadata object: inherited instance members come
 * from the registry, unless the type is annotated @NoJavascriptExtend. Own methods and fields are
 * then registered as static or instance, and the metadata raises an AssertionError on clashes and
 * signature mismatches. A @NoJavascript method named tagName is not registered; it supplies the
 * class's tag name instead.
 */
package cz.drabevex.mvc.generators.js;

import cz.drabevex.mvc.js.annotations.NoJavascript;
import cz.drabevex.mvc.js.annotations.NoJavascriptExtend;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

class JavaScriptJavaFileMetadataLoader extends ASTVisitor {
    
    private final JavascriptClassMetadataRegistry registry;
    private final JavascriptClassMetadata md;
    
    public JavaScriptJavaFileMetadataLoader(JavascriptClassMetadataRegistry registry,
            JavascriptClassMetadata md) {
        this.registry = registry;
        this.md = md;
    }

    @Override
    public boolean visit(TypeDeclaration node) {
        if (!ASTUtils.hasAnnotation(node, NoJavascript.class)) {
            loadClass(node);
        }
        // Returning false stops descent, so nested type declarations are not loaded by this
        // visitor.
        return false;
    }

    private void loadClass(TypeDeclaration node) {
        // find parent class        
        if (node.getSuperclassType() != null) {
            String superName = ASTUtils.getName(node.getSuperclassType());
            if (!ASTUtils.hasAnnotation(node, NoJavascriptExtend.class)) {
                // An unknown superclass yields null here, and mergeInSuperClass ignores null, so
                // the class then starts with only its own members.
                JavascriptClassMetadata superMd = registry.get(superName);
                // Merging comes before registering own methods; otherwise addOwnMethod could not
                // compare overrides against the parent's signatures.
                md.mergeInSuperClass(superMd);
            }
        }

        MethodDeclaration[] methods = node.getMethods();
        if (ArrayUtils.isNotEmpty(methods)) {
            for (MethodDeclaration method : methods) {
                if (!ASTUtils.hasAnnotation(method, NoJavascript.class)) {
                    // register own method
                    String methodName = ASTUtils.getMethodSignature(method);
                    md.addOwnMethod(methodName, ASTUtils.isStatic(method));
                } else if ("tagName".equals(ASTUtils.getName(method))) {
                    // The excluded tagName method is never emitted, but the tag that
                    // ASTUtils.getTagName reads from it becomes the class's tag.
                    md.setTagName(ASTUtils.getTagName(method));
                }
            }
        }

        FieldDeclaration[] fields = node.getFields();
        if (ArrayUtils.isNotEmpty(fields)) {
            for (FieldDeclaration field : fields) {
                if (!ASTUtils.hasAnnotation(field, NoJavascript.class)) {
                    // register own field
                    String fieldName = ASTUtils.getFieldSignature(field);
                    // The signature string has the form name:signature and is split by addOwnField
                    // at the first colon.
                    md.addOwnField(fieldName, ASTUtils.isStatic(field));
                }
            }
        }
    }

}
