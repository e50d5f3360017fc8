/*
 * Derives text keys from Eclipse JDT syntax trees. These are method signatures with
 * generic-looking types collapsed to a placeholder, field signatures, and name sets of methods. It
 * also gathers dependencies from the JavascriptDepends annotation and the superclass, and reads a
 * tag name from a method's first return statement. The metadata loader uses the signatures and the
 * tag name, and the visitors use the name sets to leave out fields that share a method's name.
 */
package cz.drabevex.mvc.jsgenerator;

import cz.drabevex.mvc.jdt.ASTUtils;
import cz.drabevex.mvc.js.annotations.JavascriptDepends;
import cz.drabevex.mvc.js.annotations.NoJavascript;
import cz.drabevex.mvc.spring.context.PageComponent;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GeneratorUtils {

	/**
	 * Matches a Java identifier followed by any number of bracket pairs, such as "T" or
	 * "Foo_1[][]".
	 */
	public static final String GENERIC_TYPE_WILDCARD = "[a-zA-Z_$][a-zA-Z0-9_$]*(\\[\\])*";
	/**
	 * Every type judged generic is written as this, so T get(K k) and V get(E e) give the same
	 * signature, "get:&(&)".
	 */
	public static final String GENERIC_TYPE_PLACEHOLDER = "&";

	/**
	 * Build signature <code>method_name:return_type(params_types)</code>
	 * 
	 * @param node
	 */
	public static String getMethodSignature(MethodDeclaration node) {
		// Example, with names as ASTUtils.getName gives them: public List<String> find(String s,
		// int n) has a parameterized return, so "&"; String is kept; int is 3 characters, so "&";
		// the result is "find:&(String,&)".
		String retType = getTypeName(node.getReturnType2());
		return ASTUtils.getName(node) + ":" + retType + "(" + getParamTypes(node.parameters()) + ")";
	}

	/**
	 * Replace generic type to predefined wildcard
	 * 
	 * @param type
	 */
	private static String getTypeName(Type type) {
		String typeName;
		if (isUndefinedOrGeneric(type)) {
			// every generic type is replaced with wildcard like "&"
			typeName = GENERIC_TYPE_PLACEHOLDER;
		} else {
			typeName = ASTUtils.getName(type);
		}
		return typeName;
	}

	/**
	 * Return true if type is not defined, is a wildcard or parameterized type, or has a short name like T
	 * 
	 * @param type
	 */
	private static boolean isUndefinedOrGeneric(Type type) {
		// Null covers constructors, whose return type JDT reports as null; the length test turns
		// any name of three characters or fewer, such as "T" or "int", into the placeholder.
		return (type == null /* undefined */)
				|| type.isWildcardType() /* generic e.g. ? */
				|| type.isParameterizedType() /* generic e.g. List<T> */
				|| ASTUtils.getName(type).length() <= 3; /* probably generic type short name e.g. T */
	}

	private static String getParamTypes(List<SingleVariableDeclaration> parameters) {
		// An empty parameter list yields "", so a method without arguments ends in "()".
		if (CollectionUtils.isNotEmpty(parameters)) {
			StringBuilder result = new StringBuilder();
			for (SingleVariableDeclaration param : parameters) {
				if (result.length() > 0) {
					result.append(',');
				}
				result.append(getTypeName(param.getType()));
			}
			return result.toString();
		}
		return "";
	}

	/**
	 * Build signature <code>field_name:field_type</code>
	 * 
	 * @param node
	 */
	public static String getFieldSignature(FieldDeclaration node) {
		// Unlike method signatures, the field type here is never replaced with the placeholder.
		return ASTUtils.getName(node) + ":" + ASTUtils.getName(node.getType());
	}

	public static Set<String> toSet(MethodDeclaration[] methods, boolean isStatic) {
		// Keeps only methods whose static flag equals isStatic; a null or empty array gives the
		// immutable empty set, so the result can be modified only when methods was non-empty.
		if (ArrayUtils.isNotEmpty(methods)) {
			Set<String> set = new HashSet<String>();
			for (MethodDeclaration method : methods) {
				if (isStatic == ASTUtils.isStatic(method)) {
					set.add(ASTUtils.getName(method));
				}
			}
			return set;
		}
		return Collections.emptySet();
	}

	/**
	 * Same as above without the static filter; overloads collapse into a single name.
	 */
	public static Set<String> toSet(MethodDeclaration[] methods) {
		if (ArrayUtils.isNotEmpty(methods)) {
			Set<String> set = new HashSet<String>();
			for (MethodDeclaration method : methods) {
				set.add(ASTUtils.getName(method));
			}
			return set;
		}
		return Collections.emptySet();
	}

	@SuppressWarnings("unchecked")
	public static Collection<String> getDeps(ASTNode ast) {
		Collection<String> deps = CollectionUtils.newSortedSet();
		TypeDeclaration typeDecl = ASTUtils.getTypeDeclaration(ast);
		if (typeDecl != null) {
			Annotation a = ASTUtils.getAnnotation(typeDecl, JavascriptDepends.class);
			// Only string-literal annotation values are collected; other expressions, such as
			// constant references, are skipped.
			for (Expression e : ASTUtils.<Expression> getAnnotationValues(a)) {
				if (e instanceof StringLiteral) {
					deps.add(((StringLiteral) e).getLiteralValue());
				}
			}
			// The superclass's name also counts as a dependency of the type.
			if (typeDecl.getSuperclassType() != null) {
				deps.add(ASTUtils.getName(typeDecl.getSuperclassType()));
			}
			// a page component is registered with Tags right after its class
			if (ASTUtils.hasAnnotation(typeDecl, PageComponent.class)) {
				deps.add("Tags");
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("deps: " + deps.toString());
		}
		return deps;
	}

	/** Parameter types of the server half of the page components. */
	private static final Set<String> SERVER_TYPES = CollectionUtils.newSet("TagContext", "TagInfo", "BeanContextApi",
			"ListContextApi");

	public static String getTagName(MethodDeclaration method) {
		// Only the first body statement is read; if it returns a string literal, the literal is
		// returned with its quotes (return "div"; gives "div"), otherwise null.
		Object body = method.getBody().statements().get(0);
		if (body instanceof ReturnStatement && ((ReturnStatement) body).getExpression() instanceof StringLiteral) {
			return ((ReturnStatement) body).getExpression().toString();
		}
		return null;
	}

	/**
	 * The tag name of a page component whose tagName() returns its name: the string literal its
	 * constructor assigns to name (name = "save"), else null.
	 */
	public static String getNameLiteral(TypeDeclaration type) {
		for (MethodDeclaration method : type.getMethods()) {
			if (method.isConstructor()) {
				for (Object statement : method.getBody().statements()) {
					if (statement instanceof ExpressionStatement
							&& ((ExpressionStatement) statement).getExpression() instanceof Assignment) {
						Assignment assignment = (Assignment) ((ExpressionStatement) statement).getExpression();
						String target = assignment.getLeftHandSide().toString();
						if (("name".equals(target) || "this.name".equals(target))
								&& assignment.getRightHandSide() instanceof StringLiteral) {
							return assignment.getRightHandSide().toString();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * A member that is not generated: one marked NoJavascript, or the server half of a page
	 * component — its tag handling (tagName, the methods taking the TagContext or the TagInfo of
	 * the page model), its work in a page context (the methods taking the context) and the bean's
	 * constructor without parameters beside the browser's one.
	 */
	public static boolean isNoJavascript(TypeDeclaration type, MethodDeclaration method) {
		if (ASTUtils.hasAnnotation(method, NoJavascript.class) || "tagName".equals(ASTUtils.getName(method))) {
			return true;
		}
		for (Object parameter : method.parameters()) {
			String typeName = ((SingleVariableDeclaration) parameter).getType().toString();
			if (SERVER_TYPES.contains(typeName.replaceAll("<.*", ""))) {
				return true;
			}
		}
		if (method.isConstructor() && method.parameters().isEmpty()) {
			for (MethodDeclaration other : type.getMethods()) {
				if (other.isConstructor() && !other.parameters().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Static class
	 */
	private GeneratorUtils() {
		// Throws so that even reflective instantiation fails.
		throw new AssertionError();
	}

	private final static Logger log = LoggerFactory.getLogger(GeneratorUtils.class);
}
