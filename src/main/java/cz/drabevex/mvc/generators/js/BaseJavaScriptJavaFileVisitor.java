/*
 * Translates Eclipse JDT syntax trees of Java method bodies and expressions into JavaScript source
 * text, printing through the inherited printer p as each node is visited. Most visit methods print
 * their node and return false, walking children themselves to control order and separators; Block,
 * PostfixExpression and PrefixExpression return true and let the default traversal print children.
 * Names are resolved against md, the metadata chosen by setEnclosingClassName: a name that is not
 * a local gets the class name as prefix if it is a static member, or this. if it is an instance
 * member. Locals live in a stack of scopes that blocks, loops and function literals push and pop
 * in pairs, so every push needs its matching pop.
 */
package cz.drabevex.mvc.generators.js;

import cz.drabevex.mvc.util.CollectionUtils;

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

/**
 * Common functionality for JavaScript file visitors.
 * 
 */
class BaseJavaScriptJavaFileVisitor extends GeneratorVisitor
{
	/**
	 * Printed before static field and static method references; setEnclosingClassName sets it
	 * together with md.
	 */
	protected String enclosingClassName = "";
	
	protected String superClassName = null;
	
	/**
	 * Metadata for current class.
	 */
	protected JavascriptClassMetadata md;

	/**
	 * Metadata registry.
	 */
	protected final JavascriptClassMetadataRegistry registry;
	
	/**
	 * Visitor used for the members of JS hash declarations.
	 */
	protected final ASTVisitor typeVisitor;

	/**
	 * Lets a different visitor print the members of hash literals; md starts as the empty metadata
	 * so lookups work before setEnclosingClassName is called.
	 */
	public BaseJavaScriptJavaFileVisitor(JavascriptClassMetadataRegistry reg, ASTVisitor typeVisitor, JavascriptPrint pr, boolean debug)
	{
		super(pr, debug);
		this.registry = reg;
		this.md = JavascriptClassMetadata.EMPTY_METADATA;
		this.typeVisitor = typeVisitor;
	}
	
	/**
	 * Hash literal members are printed by this same visitor.
	 */
	public BaseJavaScriptJavaFileVisitor(JavascriptClassMetadataRegistry reg, JavascriptPrint pr, boolean debug)
	{
		super(pr, debug);
		this.registry = reg;
		this.md = JavascriptClassMetadata.EMPTY_METADATA;
		this.typeVisitor = this; 
	}

	/**
	 * Package and import declarations produce no output, and their children are not visited.
	 */
	@Override
	public boolean visit(PackageDeclaration node)
	{
		return false;
	}

	@Override
	public boolean visit(ImportDeclaration node)
	{
		return false;
	}
	
	/**
	 * A this(...) call produces no output; its arguments are not visited.
	 */
	@Override
	public boolean visit(ConstructorInvocation node)
	{
		return false;
	}
	
	@Override
	public boolean visit(IfStatement node)
	{
		p.printNewLine();
		p.print("if");
		p.printSpace();
		p.print('(');
		node.getExpression().accept(this);
		p.print(')');
		p.printSpace();
		node.getThenStatement().accept(this);	
		Statement elseStmt = node.getElseStatement();
		if (elseStmt != null)
		{
			p.printNewLine();
			p.print("else");
			// The else branch gets a literal space when it is not a block, so the keyword stays
			// apart from a following statement such as a nested if, whatever printSpace emits.
			if (elseStmt instanceof Block)
				p.printSpace();	
			else
				p.print(' ');
			elseStmt.accept(this);
		}
		return false;
	}
	
	/**
	 * Returning true lets the default traversal print the statements; endVisit then closes the
	 * brace and pops the scope pushed here, so both must stay paired.
	 */
	@Override
	public boolean visit(Block node)
	{
		p.print('{');
		p.indent();
		md.pushLocalStack();
		return true;
	}

	@Override
	public void endVisit(Block node)
	{
		p.unindent();
		p.printNewLine();
		p.print('}');
		md.popLocalStack();
	}
	
	@Override
	public boolean visit(ForStatement node)
	{
		p.printNewLine();
		
		p.print("for");
		p.printSpace();
		p.print('(');
		// The scope is pushed before the initializers, so variables they declare count as locals
		// in the condition, updaters and body, and it is popped only after the body.
		md.pushLocalStack();

		Iterator<?> iter = node.initializers().iterator();
		while (iter.hasNext())
		{
			Expression expr = (Expression) iter.next();
			expr.accept(this);
			if (iter.hasNext())
			{
				p.print(',');
			}
		}
		
		p.print(';');
		
		if (node.getExpression() != null)
		{
			node.getExpression().accept(this);
		}
		
		p.print(';');
		
		Iterator<?> updIter = node.updaters().iterator();
		while (updIter.hasNext())
		{
			Expression expr = (Expression) updIter.next();
			expr.accept(this);
			if (updIter.hasNext())
			{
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
	public boolean visit(EnhancedForStatement node)
	{
		p.printNewLine();
		
		p.print("for");
		p.printSpace();
		p.print('(');
		// The loop walks the values by index, and the loop variable becomes a local of the loop's
		// own scope once the iterated expression has been printed.
		String name = node.getParameter().getName().getIdentifier();
		md.pushLocalStack();
		// For "for (String s : list)" this prints "var s, s$i = 0, s$a = list", holding the index
		// in s$i and the iterated value in s$a.
		p.print("var " + name + ", " + name + "$i = 0, " + name + "$a = ");
		node.getExpression().accept(this);
		md.addLocalField(name);
		// The comma expression assigns the element and then yields true, so a falsy element such
		// as 0 or null does not end the loop early; only the length test does.
		p.print("; " + name + "$i < " + name + "$a.length && ((" + name + " = " + name + "$a[" + name + "$i]), true); " + name + "$i++");
		p.print(')');
		p.printSpace();
		
		node.getBody().accept(this);
		
		md.popLocalStack();
		
		return false;
	}

	@Override
	public boolean visit(WhileStatement node)
	{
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
	public boolean visit(DoStatement node)
	{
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
	public boolean visit(TryStatement node)
	{
		p.printNewLine();
		p.print("try");
		p.printSpace();

		node.getBody().accept(this);

		// JavaScript allows one catch clause, so only the first is printed, using the name
		// ASTUtils.getName gives for its exception declaration; later clauses are not emitted.
		List<CatchClause> catchClauses = node.catchClauses();
		if (!catchClauses.isEmpty())
		{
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

		if (node.getFinally() != null)
		{
			p.printNewLine();
			p.print("finally");
			p.printSpace();
			node.getFinally().accept(this);
		}

		return false;
	}

	@Override
	public boolean visit(SwitchStatement node)
	{
		p.printNewLine();
		p.print("switch");
		p.printSpace();
		p.print('(');
		node.getExpression().accept(this);
		p.print(')');
		p.printSpace();
		p.print('{');
		p.indent();
		// The statement list holds SwitchCase labels and ordinary statements in source order, so
		// visiting them in order interleaves labels and bodies as in Java.
		Iterator<Statement> iter = node.statements().iterator();
		while (iter.hasNext())
		{
			Statement stmt = (Statement) iter.next();
			stmt.accept(this);
		}
		p.unindent();
		p.print('}');
		return false;
	}

	@Override
	public boolean visit(SwitchCase node)
	{
		p.printNewLine();
		if (node.isDefault())
		{
			p.print("default:");
			p.printSpace();
		}
		else
		{
			p.print("case ");
			node.getExpression().accept(this);
			p.print(':');
			p.printSpace();
		}
		return false;
	}

	@Override
	public boolean visit(ReturnStatement node)
	{
		p.printNewLine();
	
		p.print("return");
		if (node.getExpression() != null)
		{
			p.print(' ');
			node.getExpression().accept(this);
		}
		p.print(';');
		return false;
	}

	@Override
	public boolean visit(ThrowStatement node)
	{
		p.printNewLine();
		p.print("throw ");
		node.getExpression().accept(this);
		p.print(';');
		return false;
	}

	@Override
	public boolean visit(BreakStatement node)
	{
		p.printNewLine();
		p.print("break");
		if (node.getLabel() != null)
		{
			p.print(' ');
			p.print(node.getLabel().getIdentifier());
		}
		p.print(';');
		return false;
	}

	@Override
	public boolean visit(ContinueStatement node)
	{
		p.printNewLine();
		p.print("continue");
		if (node.getLabel() != null)
		{
			p.print(' ');
			p.print(node.getLabel().getIdentifier());
		}
		p.print(';');
		return false;
	}

	@Override
	public boolean visit(LabeledStatement node)
	{
		p.printNewLine();
		p.print(node.getLabel().getIdentifier());
		p.print(':');
		p.printSpace();
		node.getBody().accept(this);
		return false;
	}

	/**
	 * Printed as a call to assert; the optional message expression is not printed.
	 */
	@Override
	public boolean visit(AssertStatement node)
	{
		p.printNewLine();
		p.print("assert(");
		node.getExpression().accept(this);
		p.print(");");		
		return false;
	}

	@Override
	public boolean visit(ExpressionStatement node)
	{
		p.printNewLine();
		node.getExpression().accept(this);
		p.print(';');
		return false;
	}

	/**
	 * The declared type is dropped, so "int a = 1, b;" becomes "var a = 1, b;".
	 */
	@Override
	public boolean visit(VariableDeclarationStatement node)
	{
		p.printNewLine();
		p.print("var ");	
		Iterator<VariableDeclarationFragment> iter = node.fragments().iterator();
		while (iter.hasNext())
		{
			VariableDeclarationFragment fragment = (VariableDeclarationFragment) iter.next();
			
			p.print(fragment.getName().getIdentifier());

			if (fragment.getInitializer() != null)
			{
				p.printSpace();
				p.print('=');
				p.printSpace();
				fragment.getInitializer().accept(this);				
			}

			if (iter.hasNext())
			{
				p.print(',');
				p.printSpace();
			}
			
			// Each name becomes a local only after its initializer has been printed, so a name in
			// the initializer is still resolved against the outer scopes and fields.
			md.addLocalField(fragment.getName().getIdentifier());
		}
		
		p.print(';');
	
		return false;
	}

	/**
	 * Lookup order is local first, then static field, then instance field: with an instance field
	 * count, "count" prints as "this.count", but once a local count is declared it prints bare.
	 * The lookups use the identifier as written, including any JS prefix.
	 */
	@Override
	public boolean visit(SimpleName node)
	{
		if (!md.isLocalField(node.getIdentifier()))
		{
			if (md.hasStaticField(node.getIdentifier()))
			{
				p.print(enclosingClassName);
				p.print('.');
			}
			else if (md.hasField(node.getIdentifier()))
			{
				p.print("this.");
			}
		}
		
		// special case - the "JS" prefix is stripped
		if (node.getIdentifier().startsWith("JS"))
		{
			p.print(node.getIdentifier().substring(2));
		}
		else
		{
			p.print(String.valueOf(node));
		}

		
		return false;
	}

	/**
	 * When the full dotted name is a known member it is prefixed whole; otherwise the qualifier is
	 * visited, resolving its leftmost name, and the last name is appended unchanged, so with a
	 * field a, "a.b" prints "this.a.b" and "JSwindow.document" prints "window.document".
	 */
	@Override
	public boolean visit(QualifiedName node)
	{
		if (!md.isLocalField(node.getFullyQualifiedName()))
		{
			if (md.hasStaticField(node.getFullyQualifiedName()))
			{
				p.print(enclosingClassName);
				p.print(".");
				p.print(node.getFullyQualifiedName());
			}
			else if (md.hasField(node.getFullyQualifiedName()))
			{
				p.print("this.");
				p.print(node.getFullyQualifiedName());
			}
			else if (node.getQualifier() != null)
			{
				node.getQualifier().accept(this);
				p.print(".");
				p.print(node.getName().getIdentifier());				
			}
		}
		else
		{
			if (node.getFullyQualifiedName().startsWith("JS"))
			{
				p.print(node.getFullyQualifiedName().substring(2));
			}
			else
			{
				p.print(String.valueOf(node));				
			}
		}
		return false;
	}

	/**
	 * Java type suffixes have no meaning in JavaScript, so they are removed from numeric literals.
	 */
	private static final Set<Character> NUMBER_SUFFIX = CollectionUtils.newSet(
			Character.valueOf('d'), Character.valueOf('D'), Character.valueOf('l'), Character.valueOf('L'), Character.valueOf('f'), Character.valueOf('F'));

	/**
	 * Traces: "10L" prints "10", "1.5f" prints "1.5", "0xFFL" prints "0xFF", while "0xFD" is kept
	 * whole because D is a hex digit there.
	 */
	@Override
	public boolean visit(NumberLiteral node)
	{
		String str = node.toString();
		String num;
		char last = str.charAt(str.length() - 1);
		// in hex literals d/D/f/F are digits, not type suffixes
		boolean hex = str.startsWith("0x") || str.startsWith("0X");
		if (NUMBER_SUFFIX.contains(last) && (!hex || last == 'l' || last == 'L'))
		{
			num = str.substring(0, str.length() - 1);
		}
		else
		{
			num = str;
		}

		p.print(num);
		return false;
	}

	/**
	 * The Java source text is printed unchanged; a char literal keeps its single quotes, so in
	 * JavaScript it is a one-character string, not a number.
	 */
	@Override
	public boolean visit(CharacterLiteral node)
	{
		p.print(node.toString());
		return false;
	}

	@Override
	public boolean visit(NullLiteral node)
	{
		p.print(node.toString());
		return false;
	}

	@Override
	public boolean visit(BooleanLiteral node)
	{
		p.print(node.toString());
		return false;
	}

	@Override
	public boolean visit(StringLiteral node)
	{
		p.print(node.toString());
		return false;
	}
	
	/**
	 * "Foo.class" prints "Foo.prototype", using the name ASTUtils.getName gives for the type.
	 */
	@Override
	public boolean visit(TypeLiteral node)
	{
		p.print(ASTUtils.getName(node.getType()));
		p.print(".prototype");
		return false;
	}

	@Override
	public boolean visit(ThisExpression node)
	{
		p.print("this");
		return false;
	}

	/**
	 * The Java operator text, such as += or >>>=, is printed as is.
	 */
	@Override
	public boolean visit(Assignment node)
	{
		node.getLeftHandSide().accept(this);
		p.printSpace();
		p.print(node.getOperator().toString());
		p.printSpace();
		node.getRightHandSide().accept(this);	
		return false;
	}

	/**
	 * With a receiver, for example "this.x", the receiver is printed and the name appended;
	 * without one, the name is resolved like a simple name.
	 */
	@Override
	public boolean visit(FieldAccess node)
	{
		String name = ASTUtils.getName(node);

		if (node.getExpression() != null)
		{
			node.getExpression().accept(this);
			p.print('.');
		}
		else if (!md.isLocalField(name))
		{
			if (md.hasStaticField(name))
			{
				p.print(enclosingClassName);
				p.print(".");
			}
			else if (md.hasField(name))
			{
				p.print("this.");
			}
		}
		p.print(name);
		return false;
	}

	/**
	 * Parentheses around a cast are dropped because the cast prints only its operand, so
	 * "((String) o)" prints "o".
	 */
	@Override
	public boolean visit(ParenthesizedExpression node)
	{
		Expression expression = node.getExpression();
		boolean cast = (expression instanceof CastExpression);
		if (!cast)
		{
			p.print('(');
			p.printSpace();
		}
		expression.accept(this);
		if (!cast)
		{
			p.printSpace();
			p.print(')');
		}
		return false;
	}
	
	/**
	 * An anonymous class of type Function becomes a function literal, any other anonymous class
	 * becomes an object literal, and a plain creation becomes a new expression.
	 */
	@Override
	public boolean visit(ClassInstanceCreation node)
	{
		AnonymousClassDeclaration decl = node.getAnonymousClassDeclaration();
		if (decl != null)
		{
			// JS hash object or javascript function instance
			if ("Function".equals(ASTUtils.getName(node.getType())))
			{
				processJavascriptFunctionInstance(decl);
			}
			else
			{
				processJavascriptHash(decl);
			}
		}
		else
		{
			processObjectInstantiation(node);
		}
		return false;
	}

	/**
	 * Only the first body declaration is used and it must be a method: "new Function() { void
	 * call(int a) {...} }" prints "function(a) {...}", with the parameters local to a fresh scope.
	 * Throws IllegalStateException when the body is empty or starts with anything else.
	 */
	private void processJavascriptFunctionInstance(AnonymousClassDeclaration decl)
	{
		List<BodyDeclaration> decls = decl.bodyDeclarations();
		if (decls.isEmpty() || !(decls.get(0) instanceof MethodDeclaration))
		{
			throw new IllegalStateException("Invalid javascript function instance declaration");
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
	 * Parameter types are dropped; each name is added as a local to the current top scope, so
	 * callers push a scope first.
	 */
	protected void processFunctionParameters(MethodDeclaration method)
	{
		Iterator<?> iter = method.parameters().iterator();
		while (iter.hasNext())
		{
			SingleVariableDeclaration param = (SingleVariableDeclaration) iter.next(); 
			p.print(param.getName().getIdentifier());
			md.addLocalField(param.getName().getIdentifier());
			if (iter.hasNext())
			{
				p.print(',');
				p.printSpace();
			}
		}
	}
	
	/**
	 * Arguments are separated by a bare comma.
	 */
	private void processObjectInstantiation(ClassInstanceCreation node)
	{
		p.print("new ");
		p.print(ASTUtils.getName(node.getType()));
		p.print('(');
		Iterator<Expression> iter = node.arguments().iterator();
		while (iter.hasNext())
		{
			Expression expr = iter.next();
			expr.accept(this);
			if (iter.hasNext())
			{
				p.print(',');
			}
		}
		p.print(')');
	}

	/**
	 * Each member is printed by typeVisitor with a comma between members; no local scope is pushed
	 * here.
	 */
	private void processJavascriptHash(AnonymousClassDeclaration decl)
	{
		p.printSpace();
		p.print('{');
		p.indent();
		
		Iterator<BodyDeclaration> iter = decl.bodyDeclarations().iterator();
		while (iter.hasNext())
		{
			BodyDeclaration member = iter.next();
			member.accept(typeVisitor);
			if (iter.hasNext())
			{
				p.print(',');
			}
		}

		p.unindent();
		p.printNewLine();
		p.print('}');
	}
	
	/**
	 * Dimension expressions are not printed, so "new int[5]" yields "[]" while "new int[] {1, 2}"
	 * yields "[1, 2]".
	 */
	@Override
	public boolean visit(ArrayCreation node)
	{
		if (node.getInitializer() != null)
		{
			node.getInitializer().accept(this);
		}
		else
		{
			p.print("[]");
		}
		return false;
	}

	@Override
	public boolean visit(ArrayInitializer node)
	{
		p.print('[');

		Iterator<Expression> iter = node.expressions().iterator();
		while (iter.hasNext())
		{
			Expression expr = iter.next();
			expr.accept(this);
			if (iter.hasNext())
			{
				p.print(',');
				p.printSpace();
			}
		}

		p.print(']');

		return false;
	}

	/**
	 * When isIgnored reports the name, the whole call, receiver and arguments included, produces
	 * no output. Otherwise the receiver is an explicit expression if present, else the class name
	 * for a static method, else this. for an instance method.
	 */
	@Override
	public boolean visit(MethodInvocation node)
	{
		String methodName = ASTUtils.getName(node);
		
		boolean ignored = isIgnored(methodName);

		if (!ignored)
		{
			if (node.getExpression() != null)
			{
				node.getExpression().accept(this);
				p.print('.');
			}
			else if (md.hasStaticMethod(methodName))
			{
				p.print(enclosingClassName);
				p.print('.');
			}
			else if (md.hasMethod(methodName))
			{
				p.print("this.");
			}
			
			processMethodInvocation(methodName, node.arguments());
		}

		return false;
	}

	/**
	 * Only underscore names with exactly one argument are tried as special forms;
	 * processSpecialMethod prints nothing when it returns false, so a name like "_foo(x)" still
	 * falls through cleanly to a normal call.
	 */
	private void processMethodInvocation(String methodName, List<Expression> arguments)
	{
		// underscore-prefixed single-argument calls may be special forms
		if (methodName.startsWith("_") && arguments.size() == 1 && processSpecialMethod(methodName, arguments))
		{
			return;
		}

		p.print(methodName);
		p.print('(');
		Iterator<Expression> iter = arguments.iterator();
		while (iter.hasNext())
		{
			Expression expr = iter.next();
			expr.accept(this);
			if (iter.hasNext())
			{
				p.print(',');
				p.printSpace();
			}
		}
		p.print(')');
	}

	/**
	 * A string literal argument is printed as raw code by its unescaped value: "_(\"alert\")"
	 * prints "alert", and "_R(\"a+b\")" prints "/a+b/". Any other argument is visited as an
	 * expression; for _R it is wrapped as "new RegExp(...)".
	 */
	private boolean processSpecialMethod(String methodName, List<Expression> arguments)
	{
		final Object arg = arguments.get(0);
		final boolean isSpecial;
		if ("_".equals(methodName) || "_Fn".equals(methodName) || "_S".equals(methodName))
		{
			if (arg instanceof StringLiteral)
			{
				final StringLiteral funcName = (StringLiteral) arg;
				p.print(funcName.getLiteralValue());
			}
			else
			{
				final Expression expression = (Expression) arg;
				expression.accept(this);
			}
			isSpecial = true;
		}
		else if ("_R".equals(methodName))
		{
			if (arg instanceof StringLiteral)
			{
				final StringLiteral regex = (StringLiteral) arg;
				p.print('/');
				p.print(regex.getLiteralValue());
				p.print('/');
			}
			else
			{
				final Expression expression = (Expression) arg;
				p.print("new RegExp(");
				expression.accept(this);
				p.print(')');
			}
			isSpecial = true;
		}
		else
		{
			isSpecial = false;
		}
		return isSpecial;
	}

	/**
	 * The method name and receiver are dropped, so "super.foo(x)" prints "$super(x)".
	 */
	@Override
	public boolean visit(SuperMethodInvocation node)
	{
		processMethodInvocation("$super", node.arguments());
		
		return false;
	}

	/**
	 * "super(a)" prints "$super(a);" as a statement on its own line.
	 */
	@Override
	public boolean visit(SuperConstructorInvocation node)
	{
		p.printNewLine();
		processMethodInvocation("$super", node.arguments());
		p.print(';');
		return false;
	}

	@Override
	public boolean visit(ArrayAccess node)
	{
		node.getArray().accept(this);
		p.print('[');
		node.getIndex().accept(this);
		p.print(']');
		return false;
	}

	@Override
	public boolean visit(ConditionalExpression node)
	{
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

	/**
	 * JDT flattens a chain such as "a + b + c" into left, right and extended operands, so the
	 * operator is repeated before each extra operand.
	 */
	@Override
	public boolean visit(InfixExpression node)
	{
		node.getLeftOperand().accept(this);
		p.printSpace();
		p.print(node.getOperator().toString());
		p.printSpace();
		node.getRightOperand().accept(this);
		if (node.hasExtendedOperands())
		{
			Iterator<Expression> iter = node.extendedOperands().iterator();
			while (iter.hasNext())
			{
				Expression expr = iter.next();
				p.printSpace();
				p.print(node.getOperator().toString());
				p.printSpace();
				expr.accept(this);
			}
		}
		return false;
	}

	/**
	 * Returning true lets the operand print first; endVisit then appends the operator.
	 */
	@Override
	public boolean visit(PostfixExpression node)
	{
		return true;
	}
	
	@Override
	public void endVisit(PostfixExpression node)
	{
		p.printSpace();
		p.print(node.getOperator().toString());
	}

	/**
	 * The operator is printed before returning true, so it precedes the operand printed by the
	 * default traversal.
	 */
	@Override
	public boolean visit(PrefixExpression node)
	{
		p.print(node.getOperator().toString());
		p.printSpace();
		return true;
	}

	/**
	 * The target type is dropped and only the operand is printed.
	 */
	@Override
	public boolean visit(CastExpression node)
	{
		node.getExpression().accept(this);
		return false;
	}

	/**
	 * Object, String and Number, matched ignoring case, become typeof tests: "x instanceof String"
	 * prints typeof x === "string". Any other type prints "((x instanceof Foo) ||
	 * (Object.prototype.toString.apply(x) === \"[object Foo]\"))", printing the left operand
	 * twice.
	 */
	@Override
	public boolean visit(InstanceofExpression node)
	{
		String typeName = ASTUtils.getName(node.getRightOperand());
		if (typeName.equalsIgnoreCase("object") || typeName.equalsIgnoreCase("string") || typeName.equalsIgnoreCase("number"))
		{
			p.print("typeof ");
			node.getLeftOperand().accept(this);
			p.printSpace();
			p.print("===");
			p.printSpace();
			p.print('"');
			p.print(typeName.toLowerCase());
			p.print("\"");
		}
		else
		{
			// alternate instanceof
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
	
	/**
	 * Same output as the statement form but with no trailing semicolon, since this node sits
	 * inside other constructs such as for initializers.
	 */
	@Override
	public boolean visit(VariableDeclarationExpression node)
	{
		p.printNewLine();
		p.print("var ");	
		Iterator<VariableDeclarationFragment> iter = node.fragments().iterator();
		while (iter.hasNext())
		{
			VariableDeclarationFragment fragment = (VariableDeclarationFragment) iter.next();
			
			p.print(fragment.getName().getIdentifier());

			if (fragment.getInitializer() != null)
			{
				p.printSpace();
				p.print('=');
				p.printSpace();
				fragment.getInitializer().accept(this);				
			}

			if (iter.hasNext())
			{
				p.print(',');
				p.printSpace();
			}
			
			md.addLocalField(fragment.getName().getIdentifier());
		}

		return false;
	}
	
	/**
	 * Call before visiting a class's members so member lookups use that class's metadata; a class
	 * missing from the registry falls back to the empty metadata.
	 */
	public void setEnclosingClassName(String enclosingClassName)
	{
		this.enclosingClassName = enclosingClassName;
		this.md = registry.get(enclosingClassName);
		if (this.md == null)
		{
			this.md = JavascriptClassMetadata.EMPTY_METADATA;
		}
	}

	/**
	 * Prints an instance initializer inside a hash literal as comma-separated entries: "{ a = 1;
	 * this.b = 2; }" becomes "a: 1, b: 2". Throws IllegalStateException for a static initializer
	 * or an empty body.
	 */
	protected void processInitializer(Initializer initializer)
	{
		if (ASTUtils.isStatic(initializer))
		{
			throw new IllegalStateException("Static initializer is not supported!");
		}
		
		List<Object> statements = initializer.getBody().statements();
		if (statements.isEmpty())
		{
			throw new IllegalStateException("Invalid object instance definition!");
		}
		
		Iterator<Object> stmtIter = statements.iterator();
		while (stmtIter.hasNext())
		{
			Object stmt = stmtIter.next();
			processInitializerStatement(stmt);
			if (stmtIter.hasNext())
			{
				p.print(',');
			}
		}
	}

	/**
	 * Each statement must be an assignment statement; any other statement throws
	 * IllegalStateException. The key is the field name of a field access, or else the left side's
	 * source text.
	 */
	private void processInitializerStatement(Object stmt)
	{
		if (stmt instanceof ExpressionStatement)
		{
			Expression expr = ((ExpressionStatement) stmt).getExpression();
			
			if (expr instanceof Assignment)
			{
				Assignment assign = (Assignment) expr;
				
				String fieldName;
				if (assign.getLeftHandSide() instanceof FieldAccess)
				{
					FieldAccess faccess = (FieldAccess) assign.getLeftHandSide();
					fieldName = faccess.getName().getIdentifier();
				}
				else
				{
					fieldName = assign.getLeftHandSide().toString();
				}
				
				// The assignment operator is ignored, so "a += 1" also yields "a: 1".
				processFieldInitializer(assign, fieldName);
				
				return;
			}
		}
		
		throw new IllegalStateException("Invalid object instance definition!");
	}
	
	/**
	 * Prints one "name: value" entry on its own line; subclasses can override this to change how
	 * entries are printed.
	 */
	protected void processFieldInitializer(Assignment assign, String fieldName)
	{
		p.printNewLine();
		p.print(fieldName);
		p.print(':');
		p.printSpace();
		assign.getRightHandSide().accept(this);
	}
}
