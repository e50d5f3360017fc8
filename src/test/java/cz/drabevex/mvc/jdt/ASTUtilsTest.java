/*
 * Parses one inline class with ASTUtils and checks the name, annotation, field and method
 * signatures, tag-name literal and method-name sets that it reads back.
 */
package cz.drabevex.mvc.jdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.junit.Test;

/** As the JavaScript generators read component sources. */
public class ASTUtilsTest {

	/**
	 * type.getMethods and getFields return members in source order, so index 0 is count, 1 is
	 * getTagName and 2 is toString.
	 */
	private static final String SOURCE = "package p; @Deprecated public class Box extends Base {"
			+ " private java.util.List<String> items; public static int count(String s, int n) { return 1; }"
			+ " public String getTagName() { return \"div\"; } @Override public String toString() { return null; } }";

	@Test
	public void readsNamesSignaturesAndAnnotations() {
		ASTNode ast = ASTUtils.parseSource(SOURCE);
		TypeDeclaration type = ASTUtils.getTypeDeclaration(ast);
		assertEquals("Box", ASTUtils.getName(type));
		assertTrue(ASTUtils.hasTypeAnnotation(ast, Deprecated.class));
		MethodDeclaration[] methods = type.getMethods();
		FieldDeclaration[] fields = type.getFields();
		assertEquals("items:List", ASTUtils.getFieldSignature(fields[0]));
		assertEquals("count:&(String,&)", ASTUtils.getMethodSignature(methods[0]));
		// The tag name comes back as the return statement's literal, with its quotes.
		assertEquals("\"div\"", ASTUtils.getTagName(methods[1]));
		assertTrue(ASTUtils.hasAnnotation(methods[2], Override.class));
		// With true, only count, the only static method, is kept; without the flag, all three
		// names are returned.
		assertEquals(new HashSet<String>(Arrays.asList("count")), ASTUtils.toSet(methods, true));
		assertEquals(new HashSet<String>(Arrays.asList("count", "getTagName", "toString")), ASTUtils.toSet(methods));
	}
}
