/*
 * Holds what is known about one javascript class: its name, where it comes from (a file path or an
 * in-memory source), whether it is a library, and the fields and methods seen so far. Members are
 * added one at a time through addOwnField and addOwnMethod. Each addition is checked against the
 * maps already filled. mergeInSuperClass first copies the parent's instance fields and methods in,
 * so that later methods are checked as overrides of them. Static and instance members are kept in
 * separate maps. A stack of local-name sets tracks identifiers in nested scopes, and the loaded
 * and library flags decide whether the class still needs generating.
 */
package cz.drabevex.mvc.jsgenerator;

import cz.drabevex.mvc.util.CollectionUtils;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Validate and add javascript class members (fields and methods).
 * This class contains metadata about class.
 */
public class JavascriptClassMetadata
{
	final String name;
	final String source;
	final Path path;
	final boolean library;
	
	/**
	 * Set by loaded(); once true, generate() returns false.
	 */
	boolean loaded = false;
	/**
	 * Becomes true on the first instance field or method added; static members never set it.
	 */
	boolean members = false;
	
	/**
	 * Either set explicitly or derived lazily by isTagHandler from the class name; it holds a
	 * javascript expression, not a plain tag.
	 */
	String tagName;

	public JavascriptClassMetadata(String name, String source)
	{
		this(name, source, false);
	}

	public JavascriptClassMetadata(Path path)
	{
		this(path, false);
	}

	public JavascriptClassMetadata(String name, String source, boolean lib)
	{
		this.name = name;
		this.source = source;
		this.path = null;
		this.library = lib;
	}

	public JavascriptClassMetadata(Path path, boolean lib)
	{
		this.name = getClassName(path);
		this.path = path;
		this.source = null;
		// A file whose base name is one of the generator's basic types is always treated as a
		// library, even when lib is false.
		this.library = lib || JavascriptGenerator.BASIC_TYPES.contains(name);
	}

	//------------------------------------------------------
	// validation

	private final Map<String, String> staticFields = CollectionUtils.newMap();
	/**
	 * Maps member name to the signature text that followed the first ':' in the added string.
	 */
	private final Map<String, String> classFields = CollectionUtils.newMap();

	private final Map<String, String> staticMethods = CollectionUtils.newMap();
	private final Map<String, String> classMethods = CollectionUtils.newMap();

	/**
	 * Names of instance methods this class has declared itself; checkMethod rejects a second
	 * declaration of any of them.
	 */
	private final Set<String> overridenMethods = CollectionUtils.newSet();

	//--------------------------------------------------------------------------------

	/**
	 * Merge in super class class fields and methods used for javascript generation.
	 */
	public void mergeInSuperClass(JavascriptClassMetadata sc)
	{
		// Only instance members are inherited; the static maps are left untouched. Calling this
		// after own members were added would overwrite their entries with the parent's, because
		// putAll replaces existing keys.
		if (sc != null) {
			classFields.putAll(sc.classFields);
			classMethods.putAll(sc.classMethods);
		}
	}

	/**
	 * Add own field is class field or static field. The field signature has format 'field:signature'.
	 * Static and none static related fields are separated.
	 */
	public void addOwnField(String fieldSignature, boolean _static)
	{
		// Only the first ':' splits, so "a:b:c" gives name "a" and signature "b:c"; without a ':'
		// the signature is empty.
		final int signatureIdx = fieldSignature.indexOf(':');
		final String field = signatureIdx != -1 ? fieldSignature.substring(0, signatureIdx) : fieldSignature;
		final String signature = signatureIdx != -1 ? fieldSignature.substring(signatureIdx + 1) : "";

		if (_static) {
			checkStaticField(field, signature);
			// put replaces any earlier entry; for library classes the check is skipped, so a
			// duplicate silently overwrites the earlier entry.
			staticFields.put(field, signature);
		} else {
			checkField(field, signature);
			classFields.put(field, signature);
			members = true;
		}
	}

	/**
	 * Check if this field is valid for this class.
	 */
	protected void checkField(String field, String signature) throws AssertionError
	{
		// Library classes are never validated, so their members may repeat or clash.
		if (isLibrary()) return;

		if (classFields.containsKey(field))
			throw new AssertionError("Field '" + field + "' is already defined");

		// A field may share its name with a method only when the field's signature is exactly
		// "Function".
		if (classMethods.containsKey(field) && !"Function".equals(signature))
			throw new AssertionError("Class already contains method with name '" + field + "' and signature '" + classMethods.get(field)
					+ "'");
	}

	/**
	 * Check if this static field is valid for this class.
	 */
	protected void checkStaticField(String field, String signature) throws AssertionError
	{
		if (isLibrary()) return;

		if (staticFields.containsKey(field))
			throw new AssertionError("Static field '" + field + "' is already defined");

		if (staticMethods.containsKey(field) && !"Function".equals(signature))
			throw new AssertionError("Class already contains static method with name '" + field + "' and signature '"
					+ staticMethods.get(field) + "'");
	}

	/**
	 * Add own method is class method or static method. The method signature has format 'method:signature'.
	 * Static and none static related methods are separated.
	 */
	public void addOwnMethod(String methodSignature, boolean _static)
	{
		final int signatureIdx = methodSignature.indexOf(':');
		final String method = signatureIdx != -1 ? methodSignature.substring(0, signatureIdx) : methodSignature;
		final String signature = signatureIdx != -1 ? methodSignature.substring(signatureIdx + 1) : "";

		if (_static) {
			checkStaticMethod(method);
			staticMethods.put(method, signature);
		} else {
			// The whole original string is passed only so that it can be quoted in error messages.
			checkMethod(methodSignature, method, signature);
			classMethods.put(method, signature);
			members = true;
		}
	}

	/**
	 * Check if method created from Java with provided signature is valid for this class.
	 */
	protected void checkMethod(String methodSignature, String method, String signature) throws AssertionError
	{
		if (isLibrary()) return;

		if (classMethods.containsKey(method)) {
			if (overridenMethods.contains(method))
				throw new AssertionError("Method '" + methodSignature + "' is already overriden");

			final String parentSignature = classMethods.get(method);
			// Worked example: a parent signature "(&)" becomes the pattern
			// "[(][a-zA-Z_$][a-zA-Z0-9_$]*(\[\])*[)]". Here '&' stands for any identifier with
			// optional array brackets, and brackets and parentheses are escaped so they match
			// literally. A child "(String[])" matches, and a child's own '&' is first turned into
			// "T" so that it matches as well.
			final String sig = signature.replace("&", "T");
			final String parentSigPatt = parentSignature.replace("[", "\\[").replace("]", "\\]")
				.replace("(", "[(]").replace(")", "[)]").replace("&", "[a-zA-Z_$][a-zA-Z0-9_$]*(\\[\\])*");

			if (!sig.matches(parentSigPatt))
				throw new AssertionError("Method '" + methodSignature + "' doesn't match parent method signature '" + parentSignature + "'");
		}

		// Recorded for new methods too, so any later method with the same name in this class fails
		// as already overridden.
		overridenMethods.add(method);

		if (classFields.containsKey(method)) {
			final String fieldSignature = classFields.get(method);

			if (!"Function".equals(fieldSignature))
				throw new AssertionError(
					"Class already contains field with name '" + method + "' and signature '" + fieldSignature + "'");
		}
	}

	/**
	 * Check if this static method is valid for this class.
	 */
	protected void checkStaticMethod(String method) throws AssertionError
	{
		if (isLibrary()) return;

		// Static methods are never merged from a superclass, so any repeated name within this
		// class is rejected.
		if (staticMethods.containsKey(method))
			throw new AssertionError("Static method '" + method + "' is already overriden");

		if (staticFields.containsKey(method)) {
			final String fieldSignature = staticFields.get(method);

			if (!"Function".equals(fieldSignature))
				throw new AssertionError(
					"Class already contains static field with name '" + method + "' and signature '" + fieldSignature + "'");
		}
	}

	/**
	 * Has own static method with this name.
	 */
	public boolean hasStaticMethod(String method)
	{
		return staticMethods.containsKey(method);
	}

	/**
	 * Has own static field with this name.
	 */
	public boolean hasStaticField(String field)
	{
		return staticFields.containsKey(field);
	}

	/**
	 * Has own none static method with this name.
	 */
	public boolean hasMethod(String method)
	{
		return classMethods.containsKey(method);
	}

	/**
	 * Has own none static field with this name.
	 */
	public boolean hasField(String field)
	{
		return classFields.containsKey(field);
	}

	/**
	 * Has this class any static members?
	 */
	public boolean hasStaticMembers()
	{
		return !staticFields.isEmpty() || !staticMethods.isEmpty();
	}

	/**
	 * Has this class any not static members?
	 */
	public boolean hasNonStaticMembers()
	{
		return members;
	}

	//--------------------------------------------------------------------------------

	/**
	 * Is this class a tag handler (a page component with a tag name)?
	 */
	public boolean isTagHandler()
	{
		return tagName != null;
	}

	public void setTagName(String tag)
	{
		tagName = tag;
	}

	public String getTagName()
	{
		// Rewrites on first read and stores the result, so FooAction yields
		// FooAction.prototype.name + "-action". A derived tag name exists only after isTagHandler
		// has run; before that this returns null unless setTagName was called.
		if (tagName != null && tagName.contains("this.name"))
			tagName = tagName.replace("this.name", name + ".prototype.name");

		return tagName;
	}

	//--------------------------------------------------------------------------------
	// simple methods

	public String getName()
	{
		return name;
	}

	public String getSource()
	{
		return source;
	}

	public Path getPath()
	{
		return path;
	}

	public boolean isLibrary()
	{
		return library;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void loaded()
	{
		loaded = true;
	}

	public boolean generate()
	{
		// True only for classes that are neither libraries nor already loaded.
		return !library && !loaded;
	}

	//------------------------------------------------------
	// local fields

	private Set<String> localFields = new HashSet<>();
	/**
	 * Each entry is the set that was in force in an enclosing scope.
	 */
	private final Stack<Set<String>> localStack = new Stack<>();

	public void pushLocalStack()
	{
		// The outer set is saved and the inner scope works on a copy, so names added inside
		// disappear at popLocalStack while outer names stay visible.
		localStack.push(localFields);
		localFields = new HashSet<>(localFields);
	}

	public void popLocalStack()
	{
		// Each pop must pair with a push; popping with nothing pushed throws EmptyStackException.
		localFields = localStack.pop();
	}

	public void addLocalField(String identifier)
	{
		localFields.add(identifier);
	}

	public boolean isLocalField(String identifier)
	{
		return localFields.contains(identifier);
	}

	//------------------------------------------------------
	// utils methods

	private static String getClassName(Path src)
	{
		final String fileName = src.getFileName().toString();
		// Takes the file name up to its first dot, so "Foo.java" gives "Foo" and "Foo.test.java"
		// also gives "Foo"; a file name with no dot makes substring throw.
		return fileName.substring(0, fileName.indexOf('.'));
	}

	//------------------------------------------------------
	// empty metadata

	public static final JavascriptClassMetadata EMPTY_METADATA = new EmptyJavascriptClassMetadata();

	/**
	 * Shared placeholder with a null name and source that ignores every added member, reports
	 * itself as loaded and as having instance members, and never reports being a tag handler.
	 * Overriding isTagHandler also keeps the base version from calling endsWith on the null name.
	 */
	private static final class EmptyJavascriptClassMetadata extends JavascriptClassMetadata
	{
		EmptyJavascriptClassMetadata()
		{
			super(null, null);
		}

		@Override
		public void mergeInSuperClass(JavascriptClassMetadata sc)
		{
		}

		@Override
		public void addOwnField(String field, boolean _static)
		{
		}

		@Override
		public void addOwnMethod(String method, boolean _static)
		{
		}

		@Override
		public boolean hasStaticMembers()
		{
			return false;
		}

		@Override
		public boolean hasNonStaticMembers()
		{
			return true;
		}

		@Override
		public boolean isLoaded()
		{
			return true;
		}

		@Override
		public boolean isTagHandler()
		{
			return false;
		}
	}
}
