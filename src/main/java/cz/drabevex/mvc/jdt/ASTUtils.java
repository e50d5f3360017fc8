package cz.drabevex.mvc.jdt;

import cz.drabevex.mvc.jsgenerator.GeneratorUtils;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.QualifiedType;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclaration;

/**
 * Static utils that provides operations with AST nodes.
 */
public final class ASTUtils {

    /**
     * Get a type annotation for the specified AST node.
     *
     * @param ast the AST node.
     * @param ct the annotation type.
     * @return the annotation or {@code null}.
     */
    public static Annotation getTypeAnnotation(ASTNode ast, Class<?> ct) {
        // Only a CompilationUnit yields a declaration, so any other node gives null.
        TypeDeclaration typeDecl = getTypeDeclaration(ast);
        if (typeDecl != null) {
            return getAnnotation(typeDecl, ct);
        }
        return null;
    }

    /**
     * Get an annotation of the specified node.
     *
     * @param node the node.
     * @param ct the annotation type.
     * @return the annotation or {@code null}.
     */
    public static Annotation getAnnotation(BodyDeclaration node, Class<?> ct) {

        // Matching is by simple name against the name as written in source. An annotation written
        // fully qualified, or another annotation sharing the simple name, therefore gives a wrong
        // result.
        String annName = ct.getSimpleName();

        // Returns the first match in modifier order; plain keyword modifiers are skipped.
        for (Iterator<IExtendedModifier> it = node.modifiers().iterator(); it.hasNext(); ) {
            IExtendedModifier modifier = it.next();
            if (modifier.isAnnotation()) {
                Annotation ann = (Annotation) modifier;
                if (annName.equals(ann.getTypeName().getFullyQualifiedName())) {
                    return ann;
                }
            }
        }

        return null;
    }

    /**
     * Returns {@code true} if the specified node has a type annotation.
     *
     * @param ast the AST node.
     * @param ct the annotation type.
     * @return {@code true} if the node has a type annotation, {@code false} otherwise.
     */
    public static boolean hasTypeAnnotation(ASTNode ast, Class<?> ct) {
        return getTypeAnnotation(ast, ct) != null;
    }

    /**
     * Returns {@code true} if the specified node has an annotation.
     *
     * @param node the node.
     * @param ct the annotation type.
     * @return {@code true} if the node has an annotation, {@code false} otherwise.
     */
    public static boolean hasAnnotation(BodyDeclaration node, Class<?> ct) {
        return getAnnotation(node, ct) != null;
    }

    /**
     * Returns {@code true} if the specified BodyDeclaration is static,
     * {@code false} otherwise.
     *
     * @param node the node.
     * @return {@code true} if the BodyDeclaration is static, {@code false} otherwise.
     */
    public static boolean isStatic(BodyDeclaration node) {
        // Reads the keyword modifier bit flags, so annotations on the node have no effect on the
        // result.
        return (node.getModifiers() & Modifier.STATIC) != 0;
    }

    /**
     * Get the name of the specified type.
     *
     * @param type the type.
     * @return the name.
     */
    public static String getName(Type type) {
        // Qualified and simple names are reduced to their last segment, and parameterized types
        // drop their type arguments, e.g. java.util.List<String> gives "List". Other types such as
        // primitives fall back to toString.
        String result;
        if (type.isSimpleType()) {
            SimpleType stype = (SimpleType) type;
            Name typeName = stype.getName();
            if (typeName.isSimpleName()) {
                SimpleName sname = (SimpleName) typeName;
                result = sname.getIdentifier();
            } else {
                QualifiedName qname = (QualifiedName) typeName;
                result = qname.getName().getIdentifier();
            }
        } else if (type.isQualifiedType()) {
            QualifiedType qtype = (QualifiedType) type;
            result = qtype.getName().getIdentifier();
        } else if (type.isParameterizedType()) {
            ParameterizedType ptype = (ParameterizedType) type;
            result = getName(ptype.getType());
        } else {
            result = type.toString();
        }
        return result;
    }

    /**
     * Get the name of the specified array type.
     *
     * @param atype the array type.
     * @return the name.
     */
    public static String getName(ArrayType atype) {
        // Only one "[]" is added around the component type, so int[][] gives "int[][]" because the
        // component is itself an array handled by the toString fallback.
        return getName(atype.getComponentType()) + "[]";
    }

    /**
     * Get the name of the specified qualified type.
     *
     * @param qtype the qualified type.
     * @return the name.
     */
    public static String getName(QualifiedType qtype) {
        return qtype.getName().getIdentifier();
    }

    /**
     * Get the name of the specified simple type.
     *
     * @param stype the simple type.
     * @return the name.
     */
    public static String getName(SimpleType stype) {
        return getName(stype.getName());
    }

    /**
     * Get the name of the specified naming AST node.
     *
     * @param name the name AST node.
     * @return the name.
     */
    public static String getName(Name name) {
        // A qualified name such as a.b.C gives only "C".
        if (name.isSimpleName()) {
            return ((SimpleName) name).getIdentifier();
        } else {
            return ((QualifiedName) name).getName().getIdentifier();
        }
    }

    /**
     * Get the name of the specified type declaration.
     *
     * @param node the type declaration.
     * @return the name.
     */
    public static String getName(TypeDeclaration node) {
        return node.getName().getIdentifier();
    }

    /**
     * Get the name of the specified field access.
     *
     * @param node the field access.
     * @return the name.
     */
    public static String getName(FieldAccess node) {
        return node.getName().getIdentifier();
    }

    /**
     * Get the name of the specified method invocation.
     *
     * @param node the method invocation.
     * @return the name.
     */
    public static String getName(SuperMethodInvocation node) {
        return node.getName().getIdentifier();
    }

    /**
     * Get the name of the specified method invocation.
     *
     * @param node the method invocation.
     * @return the name.
     */
    public static String getName(MethodInvocation node) {
        return node.getName().getIdentifier();
    }

    /**
     * Get the name of the specified variable declaration.
     *
     * @param node the variable declaration.
     * @return the name.
     */
    public static String getName(VariableDeclaration node) {
        return node.getName().getIdentifier();
    }

    /**
     * Get the name of the specified method declaration.
     *
     * @param node the method declaration.
     * @return the name.
     */
    public static String getName(MethodDeclaration node) {
        return node.getName().getIdentifier();
    }

    /**
     * Get the name of the specified field declaration.
     *
     * @param node the field declaration.
     * @return the name.
     */
    public static String getName(FieldDeclaration node) {
        // Only the first fragment is used, so for "int a, b;" the result is "a".
        return ((VariableDeclaration) node.fragments().get(0)).getName().getIdentifier();
    }

    /**
     * Get the type declaration for the specified node.
     *
     * @param ast the AST node.
     * @return the type declaration or {@code null} if this node is not a compilation unit.
     */
    public static TypeDeclaration getTypeDeclaration(ASTNode ast) {
        if (ast instanceof CompilationUnit) {
            CompilationUnit cu = (CompilationUnit) ast;
            // Assumes the unit declares at least one type and that the first one is a class or
            // interface. An empty unit throws IndexOutOfBoundsException, and a first enum or
            // annotation type throws ClassCastException.
            return (TypeDeclaration) cu.types().get(0);
        }
        return null;
    }

    /**
     * Get the values of a single member annotation (a string literal or the
     * expressions of an array initializer).
     *
     * @param annotation the annotation.
     * @return the values of the annotation.
     */
    public static Collection<Expression> getAnnotationValues(Annotation annotation) {
        // The result is never null; for marker or normal annotations, or any other value kind, it
        // is empty.
        Collection<Expression> values = CollectionUtils.newList();
        if (annotation instanceof SingleMemberAnnotation) {
            Expression e = ((SingleMemberAnnotation) annotation).getValue();
            // Only string literals and array initializers are collected; a single value of any
            // other expression kind is ignored.
            if (e instanceof StringLiteral) {
                values.add(e);
            } else if (e instanceof ArrayInitializer) {
                values.addAll(((ArrayInitializer) e).expressions());
            }
        }
        return values;
    }

    public static ASTNode parseSource(String source) {
        // The parser is created without a project or bindings, so the tree carries only syntax
        // with no resolved types.
        ASTParser parser = ASTParser.newParser(AST.JLS4);
        parser.setSource(source.toCharArray());
        return parser.createAST(null);
    }

    /** Signatures, tag names and method name sets, as the JavaScript generator builds them. */
    public static String getMethodSignature(MethodDeclaration node) {
        return GeneratorUtils.getMethodSignature(node);
    }

    public static String getFieldSignature(FieldDeclaration node) {
        return GeneratorUtils.getFieldSignature(node);
    }

    public static String getTagName(MethodDeclaration method) {
        return GeneratorUtils.getTagName(method);
    }

    public static Set<String> toSet(MethodDeclaration[] methods) {
        return GeneratorUtils.toSet(methods);
    }

    public static Set<String> toSet(MethodDeclaration[] methods, boolean isStatic) {
        return GeneratorUtils.toSet(methods, isStatic);
    }

    private ASTUtils() {
        throw new AssertionError();
    }
}
