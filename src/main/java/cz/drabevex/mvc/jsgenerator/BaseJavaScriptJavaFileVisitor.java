/*
 * Turns a Java syntax tree from Eclipse JDT into JavaScript source text by visiting its nodes and
 * printing through the printer p from GeneratorVisitor. Statements and expressions are printed
 * mostly token for token, with types, casts and number suffixes dropped. Bare names are prefixed
 * with the enclosing class name or "this." using the metadata md, which setEnclosingClassName
 * looks up in the registry and which also keeps a stack of local-name scopes pushed and popped
 * around blocks, loops and functions. An anonymous class becomes an object literal, or for type
 * Function a function merged with that literal through Object.extend, and typeVisitor prints the
 * literal's members. Most visit methods print their children themselves and return false; Block,
 * PrefixExpression and PostfixExpression return true and let the tree walk print the children.
 */
package cz.drabevex.mvc.jsgenerator;

import com.google.common.collect.ImmutableSet;

import cz.drabevex.mvc.jdt.ASTUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.AssertStatement;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.LabeledStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.ThisExpression;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.TypeLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

class BaseJavaScriptJavaFileVisitor extends GeneratorVisitor {
	/**
	 * Printed before "." when a bare name is a static field or static method of the current class;
	 * setEnclosingClassName sets it together with md.
	 */
	protected String enclosingClassName = "";
	protected String superClassName = null;
	/**
	 * Starts as EMPTY_METADATA so that lookups already work before setEnclosingClassName is
	 * called; it is replaced whenever the class name changes.
	 */
	protected JavascriptClassMetadata md;
	protected final JavascriptClassMetadataRegistry registry;
	/**
	 * Prints each member of an anonymous class's object literal in processJavascriptHash; the
	 * three-argument constructor sets it to this visitor itself.
	 */
	protected final ASTVisitor typeVisitor;
	/** Anonymous functions being printed whose members name their enclosing instance (Outer.this). */
	private int outerThis;

	public BaseJavaScriptJavaFileVisitor(
			JavascriptClassMetadataRegistry registry, ASTVisitor typeVisitor,
			JavascriptPrint p, boolean debug) {
		super(p, debug);
		this.registry = registry;
		this.md = JavascriptClassMetadata.EMPTY_METADATA;
		this.typeVisitor = typeVisitor;
	}

	public BaseJavaScriptJavaFileVisitor(
			JavascriptClassMetadataRegistry registry, JavascriptPrint p,
			boolean debug) {
		super(p, debug);
		this.registry = registry;
		this.md = JavascriptClassMetadata.EMPTY_METADATA;
		this.typeVisitor = this;
	}

	/**
	 * Package and import declarations print nothing, and returning false stops the walk from
	 * reaching their names.
	 */
	@Override
	public boolean visit(PackageDeclaration node) {
		return false;
	}

	@Override
	public boolean visit(ImportDeclaration node) {
		return false;
	}

	/**
	 * A this(...) call prints nothing at all, arguments included.
	 */
	@Override
	public boolean visit(ConstructorInvocation node) {
		return false;
	}

	@Override
	public boolean visit(IfStatement node) {
		p.printNewLine();
		p.print("if");
		p.printSpace();
		p.print('(');
		node.getExpression().accept(this);
		p.print(')');
		p.printSpace();
		node.getThenStatement().accept(this);
		Statement elseStmt = node.getElseStatement();
		if (elseStmt != null) {
			p.printNewLine();
			p.print("else");
			// A block supplies its own brace. Any other statement gets a literal space instead of
			// printSpace so that the keyword after else, as in "else if", stays apart whatever
			// printSpace prints.
			if (elseStmt instanceof Block) {
				p.printSpace();
			} else {
				p.print(' ');
			}
			elseStmt.accept(this);
		}
		return false;
	}

	@Override
	public boolean visit(Block node) {
		// Returning true lets the walk print the statements. endVisit then closes the brace and
		// pops the scope that was pushed here, so names declared inside the block are forgotten
		// once it ends.
		p.print('{');
		p.indent();
		md.pushLocalStack();
		return true;
	}

	@Override
	public void endVisit(Block node) {
		p.unindent();
		p.printNewLine();
		p.print('}');
		md.popLocalStack();
	}

	@Override
	public boolean visit(ForStatement node) {
		p.printNewLine();
		p.print("for");
		p.printSpace();
		p.print('(');
		// The scope is pushed before the initializers so that variables declared there stay local
		// to the loop; it is popped only after the body.
		md.pushLocalStack();
		Iterator<?> i = node.initializers().iterator();
		while (i.hasNext()) {
			Expression expr = (Expression) i.next();
			expr.accept(this);
			if (i.hasNext()) {
				p.print(',');
			}
		}
		p.print(';');
		// A missing condition prints nothing between the semicolons, so for(;;) stays an endless
		// loop.
		if (node.getExpression() != null) {
			node.getExpression().accept(this);
		}
		p.print(';');
		i = node.updaters().iterator();
		while (i.hasNext()) {
			Expression expr = (Expression) i.next();
			expr.accept(this);
			if (i.hasNext()) {
				p.print(',');
			}
		}
		p.print(')');
		p.printSpace();
		node.getBody().accept(this);
		md.popLocalStack();
		return false;
	}

	@Override
	public boolean visit(EnhancedForStatement node) {
		p.printNewLine();
		p.print("for");
		p.printSpace();
		p.print('(');
		// The loop walks the values by index, and the loop variable becomes a local of the loop's
		// own scope once the iterated expression has been printed.
		String name = node.getParameter().getName().getIdentifier();
		md.pushLocalStack();
		// For "for (String s : list)" this prints "for (var s, s$i = 0, s$a = list; s$i <
		// s$a.length && ((s = s$a[s$i]), true); s$i++)". The comma expression stores the element
		// and yields true, so only the length check ends the loop, and a continue still reaches
		// s$i++.
		p.print("var " + name + ", " + name + "$i = 0, " + name + "$a = ");
		node.getExpression().accept(this);
		md.addLocalField(name);
		p.print("; " + name + "$i < " + name + "$a.length && ((" + name + " = " + name + "$a[" + name + "$i]), true); " + name + "$i++");
		p.print(')');
		p.printSpace();
		node.getBody().accept(this);
		md.popLocalStack();
		return false;
	}

	@Override
	public boolean visit(WhileStatement node) {
		p.printNewLine();
		p.print("while");
		p.printSpace();
		p.print('(');
		node.getExpression().accept(this);
		p.print(')');
		p.printSpace();
		node.getBody().accept(this);
		return false;
	}

	@Override
	public boolean visit(DoStatement node) {
		p.printNewLine();
		p.print("do");
		p.printSpace();
		node.getBody().accept(this);
		p.printNewLine();
		p.print("while");
		p.printSpace();
		p.print('(');
		node.getExpression().accept(this);
		p.print(");");
		return false;
	}

	@Override
	public boolean visit(TryStatement node) {
		p.printNewLine();
		p.print("try");
		p.printSpace();
		node.getBody().accept(this);
		// Only the first catch clause is printed, with just its variable name and no type, because
		// a JavaScript try takes one catch.
		List<CatchClause> catchClauses = node.catchClauses();
		if (!catchClauses.isEmpty()) {
			CatchClause catchClause = catchClauses.get(0);
			p.printNewLine();
			p.print("catch");
			p.printSpace();
			p.print('(');
			p.print(ASTUtils.getName(catchClause.getException()));
			p.print(')');
			p.printSpace();
			catchClause.getBody().accept(this);
		}
		if (node.getFinally() != null) {
			p.printNewLine();
			p.print("finally");
			p.printSpace();
			node.getFinally().accept(this);
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(SwitchStatement node) {
		p.printNewLine();
		p.print("switch");
		p.printSpace();
		p.print('(');
		node.getExpression().accept(this);
		p.print(')');
		p.printSpace();
		p.print('{');
		p.indent();
		// The statement list mixes SwitchCase nodes and ordinary statements in source order, so
		// visit(SwitchCase) prints each label and that label's statements follow it.
		Iterator<Statement> i = node.statements().iterator();
		while (i.hasNext()) {
			Statement stmt = i.next();
			stmt.accept(this);
		}
		p.unindent();
		p.print('}');
		return false;
	}

	/**
	 * Returns false because the case expression has already been printed here; default prints no
	 * expression.
	 */
	@Override
	public boolean visit(SwitchCase node) {
		p.printNewLine();
		if (node.isDefault()) {
			p.print("default:");
			p.printSpace();
		} else {
			p.print("case ");
			node.getExpression().accept(this);
			p.print(':');
			p.printSpace();
		}
		return false;
	}

	@Override
	public boolean visit(ReturnStatement node) {
		p.printNewLine();
		p.print("return");
		if (node.getExpression() != null) {
			p.print(' ');
			node.getExpression().accept(this);
		}
		p.print(';');
		return false;
	}

	@Override
	public boolean visit(ThrowStatement node) {
		p.printNewLine();
		p.print("throw ");
		node.getExpression().accept(this);
		p.print(';');
		return false;
	}

	@Override
	public boolean visit(BreakStatement node) {
		p.printNewLine();
		p.print("break");
		if (node.getLabel() != null) {
			p.print(' ');
			p.print(node.getLabel().getIdentifier());
		}
		p.print(';');
		return false;
	}

	@Override
	public boolean visit(ContinueStatement node) {
		p.printNewLine();
		p.print("continue");
		if (node.getLabel() != null) {
			p.print(' ');
			p.print(node.getLabel().getIdentifier());
		}
		p.print(';');
		return false;
	}

	@Override
	public boolean visit(LabeledStatement node) {
		p.printNewLine();
		p.print(node.getLabel().getIdentifier());
		p.print(':');
		p.printSpace();
		node.getBody().accept(this);
		return false;
	}

	@Override
	public boolean visit(AssertStatement node) {
		p.printNewLine();
		// Printed as a plain call to a function named assert.
		p.print("assert(");
		node.getExpression().accept(this);
		p.print(");");
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(ExpressionStatement node) {
		p.printNewLine();
		node.getExpression().accept(this);
		p.print(';');
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(VariableDeclarationStatement node) {
		p.printNewLine();
		p.print("var ");
		// The Java type is dropped. Each name becomes a local of the current scope only after its
		// initializer is printed, and from then on a bare use of it gets no class or "this."
		// prefix.
		Iterator<VariableDeclarationFragment> i = node.fragments().iterator();
		while (i.hasNext()) {
			VariableDeclarationFragment var = i.next();
			p.print(var.getName().getIdentifier());
			if (var.getInitializer() != null) {
				p.printSpace();
				p.print('=');
				p.printSpace();
				var.getInitializer().accept(this);
			}
			if (i.hasNext()) {
				p.print(',');
				p.printSpace();
			}
			md.addLocalField(var.getName().getIdentifier());
		}
		p.print(';');
		return false;
	}

	/**
	 * A local name wins over fields. Otherwise a static field is prefixed with the class name and
	 * an instance field with "this."; for class Foo with static field count, "count" prints
	 * "Foo.count". After that, a leading "JS" is stripped ("JSString" prints "String") and U_
	 * prints as Underscore's global "_".
	 */
	@Override
	public boolean visit(SimpleName node) {
		if (!md.isLocalField(node.getIdentifier())) {
			if (md.hasStaticField(node.getIdentifier())) {
				p.print(enclosingClassName);
				p.print('.');
			} else if (md.hasField(node.getIdentifier())) {
				p.print("this.");
			}
		}
		if (node.getIdentifier().startsWith("JS")) {
			// print without the JS prefix
			p.print(node.getIdentifier().substring(2));
		} else {
			String name = String.valueOf(node);
			if ("U_".equals(name)) {
				p.print("_");
			} else {
				p.print(name);
			}
		}
		return false;
	}

	@Override
	public boolean visit(QualifiedName node) {
		// The full dotted name is checked against locals and fields first. If none matches, the
		// qualifier is printed recursively and then the last name. A globals facade qualifier is
		// dropped, so "Javascript.window" prints "window".
		if (!md.isLocalField(node.getFullyQualifiedName())) {
			if (md.hasStaticField(node.getFullyQualifiedName())) {
				p.print(enclosingClassName);
				p.print(".");
				p.print(node.getFullyQualifiedName());
			} else if (md.hasField(node.getFullyQualifiedName())) {
				p.print("this.");
				p.print(node.getFullyQualifiedName());
			} else if (node.getQualifier() != null) {
				if (isGlobals(node.getQualifier())) {
					node.getName().accept(this);
				} else {
					node.getQualifier().accept(this);
					p.print(".");
					p.print(node.getName().getIdentifier());
				}
			}
		} else {
			if (node.getFullyQualifiedName().startsWith("JS")) {
				// print without the JS prefix
				p.print(node.getFullyQualifiedName().substring(2));
			} else {
				p.print(String.valueOf(node));
			}
		}
		return false;
	}

	/**
	 * Type suffixes that Java allows on number literals; they are stripped before printing.
	 */
	private static final Set<Character> NUMBER_SUFFIX = ImmutableSet.of('d',
			'D', 'l', 'L', 'f', 'F');

	/**
	 * Strips one trailing suffix letter: "10L" prints 10 and "1.5f" prints 1.5. In a hex literal
	 * without 'p', a final d or f is a hex digit, so "0x1F" is kept whole, while "0x10L" still
	 * loses its L.
	 */
	@Override
	public boolean visit(NumberLiteral node) {
		String literal = node.toString();
		String num;
		String lower = literal.toLowerCase();
		char last = lower.charAt(lower.length() - 1);
		boolean hexDigit = lower.startsWith("0x") && lower.indexOf('p') < 0
				&& (last == 'd' || last == 'f');
		if (!hexDigit && NUMBER_SUFFIX.contains(literal.charAt(literal.length() - 1))) {
			num = literal.substring(0, literal.length() - 1);
		} else {
			num = literal;
		}
		p.print(num);
		return false;
	}

	/**
	 * The Java source form is printed with its quotes, so 'a' becomes a one-character JavaScript
	 * string.
	 */
	@Override
	public boolean visit(CharacterLiteral node) {
		p.print(node.toString());
		return false;
	}

	@Override
	public boolean visit(NullLiteral node) {
		p.print(node.toString());
		return false;
	}

	@Override
	public boolean visit(BooleanLiteral node) {
		p.print(node.toString());
		return false;
	}

	/**
	 * The literal is printed as written in the source, quotes and escapes included.
	 */
	@Override
	public boolean visit(StringLiteral node) {
		p.print(node.toString());
		return false;
	}

	@Override
	public boolean visit(TypeLiteral node) {
		// Foo.class prints "Foo.prototype".
		p.print(ASTUtils.getName(node
				.getType()));
		p.print(".prototype");
		return false;
	}

	@Override
	public boolean visit(ThisExpression node) {
		// Outer.this in an anonymous function is the enclosing instance that it captured
		p.print(node.getQualifier() != null && outerThis > 0 ? "_outer" : "this");
		return false;
	}

	@Override
	public boolean visit(Assignment node) {
		node.getLeftHandSide().accept(this);
		p.printSpace();
		// Compound operators such as += are printed unchanged.
		p.print(node.getOperator().toString());
		p.printSpace();
		node.getRightHandSide().accept(this);
		return false;
	}

	@Override
	public boolean visit(FieldAccess node) {
		// When the access has a receiver expression, that expression is printed before the dot, so
		// "this.x" comes out as "this.x" through visit(ThisExpression).
		String name = ASTUtils.getName(node);
		if (node.getExpression() != null) {
			node.getExpression().accept(this);
			p.print('.');
		} else if (!md.isLocalField(name)) {
			if (md.hasStaticField(name)) {
				p.print(enclosingClassName);
				p.print(".");
			} else if (md.hasField(name)) {
				p.print("this.");
			}
		}
		p.print(name);
		return false;
	}

	@Override
	public boolean visit(ParenthesizedExpression node) {
		Expression expression = node.getExpression();
		// Casts print only their operand, so the parentheses around one are dropped too: "((Foo)
		// x).bar()" prints "x.bar()".
		boolean cast = expression instanceof CastExpression;
		if (!cast) {
			p.print('(');
			p.printSpace();
		}
		expression.accept(this);
		if (!cast) {
			p.printSpace();
			p.print(')');
		}
		return false;
	}

	@Override
	public boolean visit(ClassInstanceCreation node) {
		// There are three shapes: an anonymous Function, another anonymous class, or a plain
		// "new".
		AnonymousClassDeclaration decl = node
				.getAnonymousClassDeclaration();
		if (decl != null) {
			if ("Function".equals(ASTUtils.getName(node
					.getType()))) {
				// javascript function, which holds the class's members too; one whose members name
				// the enclosing instance (Outer.this) captures it, as the function is called on another
				boolean outer = hasQualifiedThis(decl);
				if (outer) {
					// This wraps the literal in a function that is called at once with the current
					// this, binding it as _outer. The counter makes visit(ThisExpression) print
					// _outer while the function is printed, and it is decremented before the
					// wrapper closes.
					p.print("(function(_outer) { return ");
					outerThis++;
				}
				p.print("Object.extend(");
				processJavascriptFunctionInstance(decl);
				p.print(',');
				processJavascriptHash(decl);
				p.print(')');
				if (outer) {
					outerThis--;
					p.print("; })(this)");
				}
			} else {
				// javascript hash
				processJavascriptHash(decl);
			}
		} else {
			// standard object instantiation
			processObjectInstantiation(node);
		}
		return false;
	}

	/**
	 * Walks the whole anonymous class, nested classes included, and reports true if any this has a
	 * qualifier of any name. The one-element array lets the inner visitor set a result, since a
	 * local it captures must be effectively final.
	 */
	private static boolean hasQualifiedThis(AnonymousClassDeclaration decl) {
		final boolean[] found = { false };
		decl.accept(new ASTVisitor() {
			@Override
			public boolean visit(ThisExpression node) {
				found[0] |= node.getQualifier() != null;
				return false;
			}
		});
		return found[0];
	}

	/**
	 * The first body declaration must be a method: its parameters and body become the function,
	 * printed in a fresh scope. Otherwise this throws IllegalStateException. processJavascriptHash
	 * later prints every body declaration, this first one included.
	 */
	private void processJavascriptFunctionInstance(AnonymousClassDeclaration decl) {
		@SuppressWarnings("unchecked")
		List<BodyDeclaration> decls = decl.bodyDeclarations();
		if (decls.isEmpty() || !(decls.get(0) instanceof MethodDeclaration)) {
			throw new IllegalStateException(
					"Invalid javascript function instance declaration");
		}
		MethodDeclaration method = (MethodDeclaration) decls.get(0);
		p.print("function(");
		md.pushLocalStack();
		processFunctionParameters(method);
		p.print(')');
		p.printSpace();
		method.getBody().accept(this);
		md.popLocalStack();
	}

	/**
	 * Prints parameter names only, comma-separated, and registers each as a local of the current
	 * scope, so the caller must push a scope first, as processJavascriptFunctionInstance does.
	 */
	@SuppressWarnings("unchecked")
	protected void processFunctionParameters(MethodDeclaration method) {
		Iterator<?> i = method.parameters().iterator();
		while (i.hasNext()) {
			SingleVariableDeclaration param = (SingleVariableDeclaration) i
					.next();
			p.print(param.getName().getIdentifier());
			md.addLocalField(param.getName().getIdentifier());
			if (i.hasNext()) {
				p.print(',');
				p.printSpace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void processObjectInstantiation(ClassInstanceCreation node) {
		// new Array<T>(T[] values) is the array of the values (JavaScript's new Array([]) holds the array)
		if ("Array".equals(ASTUtils.getName(node.getType())) && node.arguments().size() == 1
				&& node.arguments().get(0) instanceof ArrayCreation) {
			((Expression) node.arguments().get(0)).accept(this);
			return;
		}
		// Arguments are separated by a comma with no space, unlike method calls.
		p.print("new ");
		p.print(ASTUtils.getName(node
				.getType()));
		p.print('(');
		Iterator<Expression> i = node.arguments().iterator();
		while (i.hasNext()) {
			Expression expr = i.next();
			expr.accept(this);
			if (i.hasNext()) {
				p.print(',');
			}
		}
		p.print(')');
	}

	/**
	 * Prints "{", then each member through typeVisitor, separated by commas, then "}" on a new
	 * line, indented in between.
	 */
	@SuppressWarnings("unchecked")
	private void processJavascriptHash(AnonymousClassDeclaration decl) {
		p.printSpace();
		p.print('{');
		p.indent();
		Iterator<BodyDeclaration> i = decl.bodyDeclarations().iterator();
		while (i.hasNext()) {
			BodyDeclaration member = i.next();
			member.accept(typeVisitor);
			if (i.hasNext()) {
				p.print(',');
			}
		}
		p.unindent();
		p.printNewLine();
		p.print('}');
	}

	/**
	 * "new int[]{1, 2}" prints "[1, 2]"; without an initializer, "new int[5]" prints "[]" and the
	 * dimension is dropped.
	 */
	@Override
	public boolean visit(ArrayCreation node) {
		if (node.getInitializer() != null) {
			node.getInitializer().accept(this);
		} else {
			p.print("[]");
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(ArrayInitializer node) {
		p.print('[');
		Iterator<Expression> i = node.expressions().iterator();
		while (i.hasNext()) {
			Expression expr = i.next();
			expr.accept(this);
			if (i.hasNext()) {
				p.print(',');
				p.printSpace();
			}
		}
		p.print(']');
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(MethodInvocation node) {
		// If isIgnored matches the name, the whole call prints nothing, receiver and arguments
		// included.
		String methodName = ASTUtils.getName(node);
		boolean ignored = isIgnored(methodName);
		if ("booleanValue".equals(methodName) && node.getExpression() != null) {
			// JavaScript has no Boolean wrapper: a null unboxes to false
			p.print("!!(");
			node.getExpression().accept(this);
			p.print(')');
		} else if (!ignored) {
			// The receiver is printed unless it is a globals facade, so "Javascript.alert(x)"
			// prints "alert(x)". A bare call gets the class name for a static method, "this." for
			// an instance method, and no prefix otherwise.
			if (node.getExpression() != null && !isGlobals(node.getExpression())) {
				node.getExpression().accept(this);
				p.print('.');
			} else if (node.getExpression() == null && md.hasStaticMethod(methodName)) {
				p.print(enclosingClassName);
				p.print('.');
			} else if (node.getExpression() == null && md.hasMethod(methodName)) {
				p.print("this.");
			}
			processMethodInvocation(methodName, node.arguments());
		}
		return false;
	}

	/**
	 * The facades that hold the browser's globals: Javascript.x, Underscore.U_, jQuery.Methods.j$
	 * are the globals x, _ and j$ (as with a static import of the facade).
	 */
	private static final Set<String> GLOBALS = ImmutableSet.of("Javascript", "Underscore", "jQuery.Methods");

	/**
	 * Matches only a name as written, such as "Javascript" or "jQuery.Methods"; a receiver that is
	 * any other expression never counts as a globals facade.
	 */
	private static boolean isGlobals(Expression expression) {
		return expression instanceof Name && GLOBALS.contains(((Name) expression).getFullyQualifiedName());
	}

	/**
	 * For these calls only the first argument is printed, in place of the call. A string literal
	 * is printed unquoted as raw code, so _("window.foo") prints window.foo. SPECIAL_FUNC adds _R,
	 * which builds a regular expression.
	 */
	private static final Set<String> BASE_SPECIAL_FUNC = ImmutableSet.of("_",
			"_JS", "_Fn", "_S");
	private static final Set<String> SPECIAL_FUNC = ImmutableSet.of("_", "_JS",
			"_Fn", "_S", "_R");

	@SuppressWarnings("unchecked")
	private void processMethodInvocation(String name, List<Expression> arguments) {
		// processSpecialMethod returns true for every name in SPECIAL_FUNC, so the plain
		// "name(args)" form is printed only for other names.
		if (SPECIAL_FUNC.contains(name)) {
			boolean isSpecial = processSpecialMethod(name, arguments);
			if (isSpecial) {
				return;
			}
		}
		p.print(name);
		p.print('(');
		Iterator<Expression> i = arguments.iterator();
		while (i.hasNext()) {
			Expression expr = i.next();
			expr.accept(this);
			if (i.hasNext()) {
				p.print(',');
				p.printSpace();
			}
		}
		p.print(')');
	}

	@SuppressWarnings("unchecked")
	private boolean processSpecialMethod(String name, List<Expression> arguments) {
		// A special call must have at least one argument; with none, get(0) throws
		// IndexOutOfBoundsException.
		Expression arg = arguments.get(0);
		boolean isSpecial;
		if (BASE_SPECIAL_FUNC.contains(name)) {
			if (arg instanceof StringLiteral) {
				p.print(((StringLiteral)arg).getLiteralValue());
			} else {
				arg.accept(this);
			}
			isSpecial = true;
		} else if ("_R".equals(name)) {
			// A literal pattern becomes a regex literal: _R("a+b", "g") prints /a+b/g. Flags are
			// printed only when they are a string literal too. Since getLiteralValue undoes Java
			// escapes, "\\d" appears as \d.
			if (arg instanceof StringLiteral) {
				StringLiteral regex = (StringLiteral) arg;
				p.print('/');
				p.print(regex.getLiteralValue());
				p.print('/');
				if (arguments.size() > 1) {
					Expression flags = arguments.get(1);
					if (flags instanceof StringLiteral) {
						p.print(((StringLiteral)flags).getLiteralValue());
					}
				}
			} else {
				// For a computed pattern this prints "new RegExp(pattern, flags)", with both
				// passed as expressions.
				p.print("new RegExp(");
				arg.accept(this);
				if (arguments.size() > 1) {
					Expression flags = arguments.get(1);
					p.print(',');
					flags.accept(this);
				}
				p.print(')');
			}
			isSpecial = true;
		} else {
			isSpecial = false;
		}
		return isSpecial;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(SuperMethodInvocation node) {
		// Following Prototype.js's $super convention, super.foo(a) prints "$super(a)"; the method
		// name is not kept.
		processMethodInvocation("$super", node.arguments());
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(SuperConstructorInvocation node) {
		// A super(...) constructor call likewise becomes the statement "$super(args);".
		p.printNewLine();
		processMethodInvocation("$super", node.arguments());
		p.print(';');
		return false;
	}

	@Override
	public boolean visit(ArrayAccess node) {
		node.getArray().accept(this);
		p.print('[');
		node.getIndex().accept(this);
		p.print(']');
		return false;
	}

	@Override
	public boolean visit(ConditionalExpression node) {
		node.getExpression().accept(this);
		p.printSpace();
		p.print('?');
		p.printSpace();
		node.getThenExpression().accept(this);
		p.printSpace();
		p.print(':');
		p.printSpace();
		node.getElseExpression().accept(this);
		return false;
	}

	@Override
	public boolean visit(InfixExpression node) {
		node.getLeftOperand().accept(this);
		p.printSpace();
		p.print(node.getOperator().toString());
		p.printSpace();
		node.getRightOperand().accept(this);
		// JDT flattens a chain like a + b + c into extended operands, so the operator is repeated
		// between each of them.
		if (node.hasExtendedOperands()) {
			Iterator<Expression> i = node.extendedOperands().iterator();
			while (i.hasNext()) {
				Expression expr = i.next();
				p.printSpace();
				p.print(node.getOperator().toString());
				p.printSpace();
				expr.accept(this);
			}
		}
		return false;
	}

	@Override
	public boolean visit(PostfixExpression node) {
		// Returning true prints the operand, and endVisit then appends the operator, giving "i++".
		return true;
	}

	@Override
	public void endVisit(PostfixExpression node) {
		p.print(node.getOperator().toString());
	}

	@Override
	public boolean visit(PrefixExpression node) {
		// The operator comes first, then the walk prints the operand: "!x", "-n", "++i".
		p.print(node.getOperator().toString());
		return true;
	}

	@Override
	public boolean visit(CastExpression node) {
		node.getExpression().accept(this);
		return false;
	}

	@Override
	public boolean visit(InstanceofExpression node) {
		String typeName = ASTUtils.getName(node.getRightOperand());
		// "x instanceof String" (the type name in any case) prints typeof x === "string". Any
		// other type, such as Array, prints ((x instanceof Array) ||
		// (Object.prototype.toString.apply(x) === "[object Array]")).
		if (typeName.equalsIgnoreCase("object")
				|| typeName.equalsIgnoreCase("string")
				|| typeName.equalsIgnoreCase("number")) {
			p.print("typeof ");
			node.getLeftOperand().accept(this);
			p.printSpace();
			p.print("===");
			p.printSpace();
			p.print('"');
			p.print(typeName.toLowerCase());
			p.print("\"");
		} else {
			p.print("((");
			node.getLeftOperand().accept(this);
			p.print(" instanceof ");
			p.print(typeName);
			p.print(')');
			p.printSpace();
			p.print("||");
			p.printSpace();
			p.print('(');
			p.print("Object.prototype.toString.apply(");
			node.getLeftOperand().accept(this);
			p.print(')');
			p.printSpace();
			p.print("===");
			p.printSpace();
			p.print("\"[object ");
			p.print(typeName);
			p.print("]\"))");
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(VariableDeclarationExpression node) {
		// Used in for initializers. No semicolon is printed here because visit(ForStatement)
		// prints the separators.
		p.printNewLine();
		p.print("var ");
		Iterator<VariableDeclarationFragment> i = node.fragments().iterator();
		while (i.hasNext()) {
			VariableDeclarationFragment var = i.next();
			p.print(var.getName().getIdentifier());
			if (var.getInitializer() != null) {
				p.printSpace();
				p.print('=');
				p.printSpace();
				var.getInitializer().accept(this);
			}
			if (i.hasNext()) {
				p.print(',');
				p.printSpace();
			}
			md.addLocalField(var.getName().getIdentifier());
		}
		return false;
	}

	/**
	 * Should be called before the class body is visited. An unknown class gets EMPTY_METADATA, and
	 * md then qualifies no field or method by the shown lookups.
	 */
	public void setEnclosingClassName(String enclosingClassName) {
		this.enclosingClassName = enclosingClassName;
		md = registry.get(enclosingClassName);
		if (md == null) {
			md = JavascriptClassMetadata.EMPTY_METADATA;
		}
	}

	@SuppressWarnings("unchecked")
	protected void processInitializer(Initializer initializer) {
		// Turns an instance initializer such as "{ a = 1; b = 2; }" into object-literal entries
		// "a: 1, b: 2". A static or empty initializer throws IllegalStateException.
		if (ASTUtils.isStatic(initializer)) {
			throw new IllegalStateException(
					"Static initializer is not supported!");
		}
		List<Object> statements = initializer.getBody().statements();
		if (statements.isEmpty()) {
			throw new IllegalStateException(
					"Invalid object instance definition!");
		}
		Iterator<Object> s = statements.iterator();
		while (s.hasNext()) {
			Object stmt = s.next();
			processInitializerStatement(stmt);
			if (s.hasNext()) {
				p.print(',');
			}
		}
	}

	private void processInitializerStatement(Object stmt) {
		if (stmt instanceof ExpressionStatement) {
			Expression expr = ((ExpressionStatement) stmt)
					.getExpression();
			if (expr instanceof Assignment) {
				Assignment assign = (Assignment) expr;
				String fieldName;
				// "this.x = v" yields the key x. Any other left side uses its source text as the
				// key, so "x = v" yields x. A statement that is not an assignment throws.
				if (assign.getLeftHandSide() instanceof FieldAccess) {
					FieldAccess fieldAccess = (FieldAccess) assign
							.getLeftHandSide();
					fieldName = fieldAccess.getName().getIdentifier();
				} else {
					fieldName = assign.getLeftHandSide().toString();
				}
				processFieldInitializer(assign, fieldName);
				return;
			}
		}
		throw new IllegalStateException("Invalid object instance definition!");
	}

	/**
	 * Prints "name: value" on a new line, with the value translated by this visitor.
	 */
	protected void processFieldInitializer(Assignment assign, String fieldName) {
		p.printNewLine();
		p.print(fieldName);
		p.print(':');
		p.printSpace();
		assign.getRightHandSide().accept(this);
	}
}
