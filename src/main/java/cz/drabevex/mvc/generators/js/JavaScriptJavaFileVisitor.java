/*
 * Turns a Java class into a JavaScript class definition: var Name = Class.create(Parent, {instance
 * members}); followed, when there are static members, by Object.extend(Name, {static members});. A
 * Tags.register call follows when the registry marks the class as a tag handler. Fields become
 * name: value entries, and methods become name: function(...) entries, with constructors named
 * initialize and a leading $super parameter in subclasses. The inherited superClassName and
 * enclosingClassName fields carry state from printClassDeclaration into the member processing it
 * starts. The metadata's local-variable stack is pushed and popped around each method.
 */
package cz.drabevex.mvc.generators.js;

import cz.drabevex.mvc.js.annotations.NoJavascript;
import cz.drabevex.mvc.js.annotations.NoJavascriptExtend;
import cz.drabevex.mvc.js.ecma.Function;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

class JavaScriptJavaFileVisitor extends BaseJavaScriptJavaFileVisitor {

    public JavaScriptJavaFileVisitor(JavascriptClassMetadataRegistry registry,
            JavascriptPrint p) {
        this(registry, p, true);
    }

    public JavaScriptJavaFileVisitor(JavascriptClassMetadataRegistry registry,
            JavascriptPrint p, boolean debug) {
        super(registry, p, debug);
    }

    @Override
    public boolean visit(TypeDeclaration node) {
        if (!ASTUtils.hasAnnotation(node, NoJavascript.class)) {
            printClassDeclaration(node);
            // Metadata is looked up by simple class name; a missing entry just skips tag
            // registration.
            JavascriptClassMetadata metadata = registry.get(ASTUtils.getName(node));
            if (metadata != null && metadata.isTagHandler()) {
                // For a class FooAction with no explicit tag, isTagHandler sets the tag to
                // this.name + "-action" and getTagName rewrites it, giving
                // Tags.register(FooAction.prototype.name + "-action",FooAction);.
                p.print("Tags.register(" + metadata.getTagName()
                        + "," + metadata.getName() + ");");
                p.printNewLine();
            }
            p.printNewLine();
        }
        return false;
    }

    @Override
    public boolean visit(FieldDeclaration node) {
        p.printNewLine();
        processFieldDeclaration(node);
        return false;
    }

    @Override
    public boolean visit(MethodDeclaration method) {
        p.printNewLine();
        processMethodDeclaration(method);
        return false;
    }
    
    @Override
    public boolean visit(Initializer initializer) {
        if (!ASTUtils.hasAnnotation(initializer, NoJavascript.class)) {
            processInitializer(initializer);
        }
        return false;
    }    

    private void processFieldDeclaration(FieldDeclaration node) {
        // With the default printer, int a = 1, b; traces to a: then the translated initializer,
        // then ,b:null.
        Iterator<?> i = node.fragments().iterator();
        while (i.hasNext()) {
            VariableDeclarationFragment field = (VariableDeclarationFragment) i.next();
            p.print(field.getName().getIdentifier());
            p.print(':');
            p.printSpace();
            if (field.getInitializer() != null) {
                field.getInitializer().accept(this);
            } else {
                // An uninitialized field still needs a value to be a valid object-literal entry.
                p.print("null");
            }
            if (i.hasNext()) {
                // No comma follows the last fragment; commas between members are added by
                // processTypeDeclaration.
                p.print(',');
            }
        }
    }

    private void processMethodDeclaration(MethodDeclaration method) {
        if (method.isConstructor()) {
            // Constructors become the initialize entry, the same name used for the empty one that
            // processTypeDeclaration adds when no constructor exists.
            p.print("initialize");
        } else {
            p.print(method.getName().getIdentifier());
        }
        p.print(':');
        p.printSpace();
        p.print("function(");

        // prepend $super parameter on non static methods of subclasses
        if (superClassName != null && !ASTUtils.isStatic(method)) {
            // superClassName is set only when printClassDeclaration found a usable parent. The
            // comma is printed only when real parameters follow, giving function($super, a) or
            // function($super).
            p.print("$super");
            if (!method.parameters().isEmpty()) {
                p.print(',');
                p.printSpace();
            }        
        }

        // create new local variables stack
        md.pushLocalStack();
        // The push comes first, so names added while printing parameters and body go into a copy
        // that popLocalStack discards, leaving the outer scope unchanged.
        processFunctionParameters(method);        

        p.print(')');
        p.printSpace();
        if (method.getBody() != null) {
            method.getBody().accept(this);
        } else {
            // A method without a body, such as an abstract one, still produces a callable empty
            // function.
            p.print("{}");
        }

        // pop the stack
        md.popLocalStack();
    }

    private void printClassDeclaration(TypeDeclaration node) {
        String name = ASTUtils.getName(node);
        p.print("var ");
        p.print(name);
        // For class B extends A with instance members this yields var B = Class.create(A, {...});.
        // With only inherited members it yields var B = Class.create(A);.
        p.print(" = Class.create(");
        if (node.getSuperclassType() != null) {
            String superName = ASTUtils.getName(node.getSuperclassType());
            // A superclass in BASIC_TYPES, or a class annotated @NoJavascriptExtend, gets no
            // parent argument, and its methods get no $super parameter.
            if (!JavascriptGenerator.BASIC_TYPES.contains(superName) &&
                    !ASTUtils.hasAnnotation(node, NoJavascriptExtend.class)) {
                superClassName = superName;
                p.print(superClassName);
            } else {
                superClassName = null;
            }
        } else {
            superClassName = null;
        }
        // A non-empty enclosing name gives a dotted name such as Outer.Inner. The previous value
        // is restored at the end, so later classes see the old name.
        String prevEnclosingType = enclosingClassName;
        if (StringUtils.isNotEmpty(prevEnclosingType)) {
            // sub type
            setEnclosingClassName(prevEnclosingType + "." + name);
        } else {
            setEnclosingClassName(name);
        }
        printTypeDeclaration(node);
        p.print(");");
        p.printNewLine();
        printStaticTypeDeclaration(node);
        setEnclosingClassName(prevEnclosingType);
    }

    private void printTypeDeclaration(TypeDeclaration node) {
        // hasNonStaticMembers is true only once this class registered an instance field or method
        // of its own. The comma separates the member object from the parent argument.
        if (md.hasNonStaticMembers()) {
            if (superClassName != null) {
                p.print(',');
                p.printSpace();
            }        
            p.print('{');
            processTypeDeclaration(node, false);
            p.printNewLine();
            p.print('}');
        }
    }

    private void printStaticTypeDeclaration(TypeDeclaration node) {
        // Static members are attached to the constructor object after Class.create, for example
        // Object.extend(B, {...});.
        if (md.hasStaticMembers()) {
            p.print("Object.extend(");
            p.print(ASTUtils.getName(node));
            p.print(',');
            p.printSpace();
            p.print('{');
            processTypeDeclaration(node, true);
            p.printNewLine();
            p.print("});");
            p.printNewLine();
        }
    }

    /**
     * One pass emits either the instance entries or the static entries. The flag first makes a
     * comma appear before every entry except the first, so there is never a trailing comma.
     */
    private void processTypeDeclaration(TypeDeclaration node, boolean _static) {
        p.indent();

        MethodDeclaration[] methods = node.getMethods();
        // The method names gathered by ASTUtils.toSet for this pass are used to detect fields that
        // share a method's name.
        Set<String> methodSet = ASTUtils.toSet(methods, _static);

        boolean first = true;

        // initializers are only non static
        if (!_static) {
        	Iterator<Object> i = node.bodyDeclarations().iterator();
        	while (i.hasNext()) {
        		Object decl = i.next();
        		if (decl instanceof Initializer) {
        			Initializer initializer = (Initializer) decl;
        			if (!ASTUtils.hasAnnotation(initializer, NoJavascript.class)) {
        				if (first) {
        					first = false;
        					// no comma
        				} else {
        					// comma for previous element
        					p.print(',');
        				}
        				processInitializer(initializer);
        			}
        		}
        	}
        }

        FieldDeclaration[] fields = node.getFields();
        if (ArrayUtils.isNotEmpty(fields)) {
            for (FieldDeclaration field : fields) {
                // only same type fields
                if (ASTUtils.isStatic(field) == _static &&
                        !ASTUtils.hasAnnotation(field, NoJavascript.class)) {
                    // check if there is any method with same name
                    if (methodSet.contains(ASTUtils.getName(field))) {
                    	// A name clash is rejected unless the field type is the Function class
                    	// itself; a Function field sharing a method's name is a function alias and
                    	// is skipped.
                    	if (!Function.class.getSimpleName().equals(ASTUtils.getName(field.getType()))) {
	                        // The error stops generation and names the class and the clashing
	                        // field.
	                        throw new AssertionError(
	                                ASTUtils.getName(node) + ": " + "Class has already " +
	                                        "defined method with this name '" +
	                                        ASTUtils.getName(field) +
	                                        "' - field with same name must be function alias!");
                    	}
                    } else {
                    	if (first) {
                    		first = false;
                    		// no comma
                    	} else {
                    		// comma for previous element
                    		p.print(',');
                    	}
                    	field.accept(this);
                    }
                }
            }
        }

        // add empty initialize method when no constructor is declared
        boolean missingConstructor = !_static;
        if (ArrayUtils.isNotEmpty(methods)) {
        	// The set is reused to record names already emitted. Overloads, meaning two methods
        	// with one name, raise an error because an object literal keeps a single entry per
        	// name.
        	methodSet.clear();
            for (MethodDeclaration method : methods) {
                if (ASTUtils.isStatic(method) == _static &&
                        !ASTUtils.hasAnnotation(method, NoJavascript.class)) {
                	// check if there is duplicate method
                	String name = ASTUtils.getName(method);
                	if (methodSet.contains(name)) {
                		throw new AssertionError(
                                ASTUtils.getName(node) + ": Duplicate method '" + name + "'");
                	} else {
                		methodSet.add(name);
                	}
                    if (first) {
                        first = false;
                        // no comma
                    } else {
                        // comma for previous element
                        p.print(',');
                    }
                    method.accept(this);

                    if (method.isConstructor()) {
                        missingConstructor = false;
                    }
                }
            }
        }

        if (missingConstructor) {
            // A comma is needed only if an entry came before. With the default printer, a class
            // with field x and no constructor traces to {x:null,initialize:function(){}}.
            if (!first) {
                p.print(',');
            }
            p.printNewLine();
            p.print("initialize");
            p.print(':');
            p.printSpace();
            p.print("function()");
            p.printSpace();
            p.print("{}");
        }

        // Pairs with the indent at the start of this method.
        p.unindent();
    }

}
