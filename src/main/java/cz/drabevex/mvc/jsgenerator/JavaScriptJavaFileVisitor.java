/*
 * Emits each Java class as "var Name = Class.create(Super, {...});", then "Object.extend(Name,
 * {...});" for its static members, then a Tags.register call for tag handlers. Initializers,
 * fields and methods become comma-separated object-literal entries. Constructors are named
 * initialize, and instance methods of a subclass take $super as their first parameter.
 * superClassName and enclosingClassName are set while a class is being printed and read by the
 * member methods, so one class must finish printing before the next starts.
 */
package cz.drabevex.mvc.jsgenerator;

import cz.drabevex.mvc.jdt.ASTUtils;
import cz.drabevex.mvc.js.annotations.NoJavascript;
import cz.drabevex.mvc.js.annotations.NoJavascriptExtend;
import cz.drabevex.mvc.js.ecma.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

class JavaScriptJavaFileVisitor extends BaseJavaScriptJavaFileVisitor {

	/** Instance fields of the class being printed whose initial value each instance gets in initialize. */
	private final List<VariableDeclarationFragment> instanceInits = new ArrayList<VariableDeclarationFragment>();

	public JavaScriptJavaFileVisitor(JavascriptClassMetadataRegistry registry, JavascriptPrint p) {
		this(registry, p, true);
	}

	public JavaScriptJavaFileVisitor(JavascriptClassMetadataRegistry registry, JavascriptPrint p, boolean debug) {
		super(registry, p, debug);
	}

	@Override
	public boolean visit(TypeDeclaration node) {
		if (!ASTUtils.hasAnnotation(node, NoJavascript.class)) {
			printClassDeclaration(node);
			// Registration comes after the class and its static block; the tag name is pasted
			// verbatim and carries its own quotes from the tagName return expression.
			JavascriptClassMetadata metadata = registry.get(ASTUtils.getName(node));
			if (metadata != null && metadata.isTagHandler()) {
				p.print("Tags.register(" + metadata.getTagName() + "," + metadata.getName() + ");");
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

	@SuppressWarnings("unchecked")
	private void processFieldDeclaration(FieldDeclaration node) {
		// Each fragment becomes "name:value", with null for a missing initializer; int a = 1, b;
		// gives "a:1,b:null" with the default printer. An instance field of the class whose value
		// is not a literal gets null here and its value in initialize, so no instance shares it.
		boolean perInstance = !ASTUtils.isStatic(node) && node.getParent() instanceof TypeDeclaration;
		Iterator<?> i = node.fragments().iterator();
		while (i.hasNext()) {
			VariableDeclarationFragment field = (VariableDeclarationFragment) i.next();
			p.print(field.getName().getIdentifier());
			p.print(':');
			p.printSpace();
			if (perInstance && field.getInitializer() != null && !isLiteral(field.getInitializer())) {
				instanceInits.add(field);
				p.print("null");
			} else if (field.getInitializer() != null) {
				field.getInitializer().accept(this);
			} else {
				p.print("null");
			}
			if (i.hasNext()) {
				p.print(',');
			}
		}
	}

	private void processMethodDeclaration(MethodDeclaration method) {
		if (method.isConstructor()) {
			p.print("initialize");
		} else {
			p.print(method.getName().getIdentifier());
		}
		p.print(':');
		p.printSpace();
		p.print("function(");
		// $super is added only to instance methods and constructors of a class with an emitted
		// superclass (not to those of an anonymous class in it); foo(a) becomes "foo: function($super, a)".
		if (superClassName != null && !ASTUtils.isStatic(method) && !(method.getParent() instanceof AnonymousClassDeclaration)) {
			p.print("$super");
			if (!method.parameters().isEmpty()) {
				p.print(',');
				p.printSpace();
			}
		}
		// Parameters and body are processed inside their own local stack frame, which the pop
		// after the body balances.
		md.pushLocalStack();
		processFunctionParameters(method);
		p.print(')');
		p.printSpace();
		if (method.isConstructor()) {
			printConstructorBody(method);
		} else if (method.getBody() != null) {
			method.getBody().accept(this);
		} else {
			p.print("{}");
		}
		md.popLocalStack();
	}

	/** The body with the initial values of instanceInits set after the super constructor call. */
	@SuppressWarnings("unchecked")
	private void printConstructorBody(MethodDeclaration method) {
		List<Statement> statements = method.getBody().statements();
		int start = !statements.isEmpty() && statements.get(0) instanceof SuperConstructorInvocation ? 1 : 0;
		visit(method.getBody());
		for (Statement statement : statements.subList(0, start)) {
			statement.accept(this);
		}
		printInstanceInits();
		for (Statement statement : statements.subList(start, statements.size())) {
			statement.accept(this);
		}
		endVisit(method.getBody());
	}

	private void printInstanceInits() {
		for (VariableDeclarationFragment field : instanceInits) {
			p.printNewLine();
			p.print("this." + field.getName().getIdentifier());
			p.printSpace();
			p.print('=');
			p.printSpace();
			field.getInitializer().accept(this);
			p.print(';');
		}
	}

	private static boolean isLiteral(Expression value) {
		Expression literal = value instanceof PrefixExpression ? ((PrefixExpression) value).getOperand() : value;
		return literal instanceof NumberLiteral || literal instanceof StringLiteral || literal instanceof BooleanLiteral
				|| literal instanceof CharacterLiteral || literal instanceof NullLiteral;
	}

	private void printClassDeclaration(TypeDeclaration node) {
		String name = ASTUtils.getName(node);
		p.print("var ");
		p.print(name);
		p.print(" = Class.create(");
		if (node.getSuperclassType() != null) {
			String superName = ASTUtils.getName(node.getSuperclassType());
			// A superclass listed in JavascriptGenerator.BASIC_TYPES, or one blocked by
			// NoJavascriptExtend, gives "Class.create(" with no parent, and superClassName is
			// cleared so no $super is added.
			if (!JavascriptGenerator.BASIC_TYPES.contains(superName) && !ASTUtils.hasAnnotation(node, NoJavascriptExtend.class)) {
				superClassName = superName;
				p.print(superClassName);
			} else {
				superClassName = null;
			}
		} else {
			superClassName = null;
		}
		// Nested types get a dotted name, such as Outer.Inner; the previous value is restored
		// after the static block, so sibling types see the outer name again.
		String prevEnclosingType = enclosingClassName;
		if (StringUtils.isNotEmpty(prevEnclosingType)) {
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
		// With no instance members nothing is printed, leaving "Class.create(Super);" or
		// "Class.create();", and no default initialize is generated either.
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

	private void processTypeDeclaration(TypeDeclaration node, boolean _static) {
		p.indent();

		MethodDeclaration[] methods = node.getMethods();
		// The set holds only names with the same static flag, so in the instance pass only an
		// instance method can hide a field of the same name.
		Set<String> methodSet = GeneratorUtils.toSet(methods, _static);
		// Records whether an entry was written yet, so commas fall only between entries across
		// initializers, fields, methods and the default initialize.
		boolean first = true;

		// Initializers are printed only in the instance pass, and the loop does not look at their
		// static modifier.
		if (!_static) {
			instanceInits.clear();
			@SuppressWarnings("unchecked")
			Iterator<Object> i = node.bodyDeclarations().iterator();
			while (i.hasNext()) {
				Object decl = i.next();
				if (decl instanceof Initializer) {
					Initializer initializer = (Initializer) decl;
					if (!ASTUtils.hasAnnotation(initializer, NoJavascript.class)) {
						if (first) {
							first = false;
						} else {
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
				if (ASTUtils.isStatic(field) == _static && !ASTUtils.hasAnnotation(field, NoJavascript.class)) {
					// A field named like a method is not emitted; if its declared type name (its last
					// segment, as ASTUtils gives it) is not Function's, an AssertionError stops generation.
					if (methodSet.contains(ASTUtils.getName(field))) {
						if (!Function.class.getSimpleName().equals(ASTUtils.getName(field.getType()))) {
							throw new AssertionError(ASTUtils.getName(node) + ": Class has already defined method with this name '"
									+ ASTUtils.getName(field) + "' - field with same name must be function alias!");
						}
					} else {
						if (first) {
							first = false;
						} else {
							p.print(',');
						}
						field.accept(this);
					}
				}
			}
		}

		// Only the instance pass can need a default constructor; the static pass starts with
		// false.
		boolean missingConstructor = !_static;

		if (ArrayUtils.isNotEmpty(methods)) {
			// Reused as a set of seen names; clear works here because toSet returns a HashSet
			// whenever methods is non-empty.
			methodSet.clear();
			for (MethodDeclaration method : methods) {
				if (ASTUtils.isStatic(method) == _static && !GeneratorUtils.isNoJavascript(node, method)) {
					String name = ASTUtils.getName(method);
					// Two exported methods with the same name in the same pass, such as overloads,
					// abort generation with an AssertionError.
					if (methodSet.contains(name)) {
						throw new AssertionError(ASTUtils.getName(node) + ": Duplicate method '" + name + "'");
					} else {
						methodSet.add(name);
					}
					if (first) {
						first = false;
					} else {
						p.print(',');
					}
					method.accept(this);
					if (method.isConstructor()) {
						missingConstructor = false;
					}
				}
			}
		}

		// Example: a class with field x and method foo but no constructor gets
		// ",initialize:function(){}" appended after foo's entry when the default printer is used;
		// in a subclass it passes its arguments to the parent's, and it sets instanceInits.
		if (missingConstructor) {
			// empty constructor
			if (!first) {
				p.print(',');
			}
			p.printNewLine();
			p.print("initialize");
			p.print(':');
			p.printSpace();
			p.print(superClassName != null ? "function($super)" : "function()");
			p.printSpace();
			p.print('{');
			p.indent();
			if (superClassName != null) {
				p.printNewLine();
				p.print("$super.apply(this,");
				p.printSpace();
				p.print("$A(arguments).slice(1));");
			}
			printInstanceInits();
			p.unindent();
			if (superClassName != null || !instanceInits.isEmpty()) {
				p.printNewLine();
			}
			p.print('}');
		}

		p.unindent();
	}

}
