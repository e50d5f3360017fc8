/*
 * Translates Java sources into JavaScript as an Ant task: it scans a base directory, parses each
 * source with the Eclipse JDT DOM parser, and writes the annotated classes into one destination
 * file, with an optional second file for tests. generate opens a writer and builds two visitors on
 * it. The type visitor prints declarations and statements and hands every expression to the
 * expression visitor. Both visitors share the outer task's name maps and the
 * localFields/localStack scope sets, so whether a name gets a this. or class prefix depends on
 * which declarations were processed earlier. generateJavascriptFile retries files pass after pass
 * and emits a class only once its declared dependencies and its superclass are in knownTypes. In
 * custom mode, library sources are processed first with printing switched off, so only their names
 * are registered.
 */
package cz.drabevex.mvc;

import cz.drabevex.mvc.js.JavascriptDepends;
import cz.drabevex.mvc.js.JavascriptTest;
import cz.drabevex.mvc.js.NoJavascript;
import cz.drabevex.mvc.js.NoJavascriptExtend;
import cz.drabevex.mvc.util.CollectionUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Annotation;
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
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.QualifiedType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.TagElement;
import org.eclipse.jdt.core.dom.ThisExpression;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.TypeLiteral;
import org.eclipse.jdt.core.dom.VariableDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

/**
 * This extension of standard {@link MatchingTask} generates JavaScript
 * source files from JavaScript annotated Java classes.
 */
public class JavascriptGeneratorTask extends MatchingTask {
	
	/**
	 * Root directory scanned for Java sources; checkParameters requires it to exist and be a
	 * directory.
	 */
	private File baseDir;
	
	/**
	 * Directory or .jar of library sources. When it is a jar, execute unpacks it and then replaces
	 * this field with the jar's parent directory.
	 */
	private File libraryDir;
	
	/**
	 * Required output for the main JavaScript; generate overwrites it.
	 */
	private File destFile;
	
	private File testFile;
	
	/**
	 * Absolute source files from baseDir, resolved by addFiles and cleared at the start of each
	 * execute.
	 */
	private Set<File> files = new HashSet<File>();
	
	/**
	 * Absolute library files from libraryDir, used only in custom mode.
	 */
	private Set<File> libraryFiles = new HashSet<File>();
	
	/**
	 * Simple type names handled specially: a source declaring one of them is visited with output
	 * off, and a superclass with one of these names is not passed to Class.create.
	 */
	Set<String> basicTypes = new HashSet<String>();

	/**
	 * Simple names of types already processed in the current pass; allDependenciesDefined checks
	 * it, and generate clears it before the test pass.
	 */
	private Set<String> knownTypes = new HashSet<String>();
	
	/**
	 * Class name to its static field names; the expression visitor uses it to print ClassName. in
	 * front of unqualified uses.
	 */
	protected Map<String, Set<String>> staticFields = CollectionUtils.newMap();
	
	/**
	 * Class name to its instance field names, including names copied from the superclass's entry;
	 * unqualified uses get a this. prefix.
	 */
	protected Map<String, Set<String>> classFields = CollectionUtils.newMap();
	
	/**
	 * Class name to its static method names; unqualified calls to them get a ClassName. prefix.
	 */
	protected Map<String, Set<String>> staticMethods = CollectionUtils.newMap();
	
	/**
	 * Class name to its instance method names, including names copied from the superclass's entry;
	 * unqualified calls get a this. prefix.
	 */
	protected Map<String, Set<String>> classMethods = CollectionUtils.newMap();
	
	/**
	 * Parameter and local variable names in the current scope; a name found here is printed
	 * without any this. or class prefix.
	 */
	protected Set<String> localFields = CollectionUtils.newSet();
	
	/**
	 * Snapshots of localFields pushed on entering a block and popped on leaving it, so
	 * declarations inside a block are dropped at its end.
	 */
	protected Stack<Set<String>> localStack = new Stack<Set<String>>();
	
	/**
	 * When false, printNewLine, printSpace, indent and unindent do nothing, so the output is
	 * compact.
	 */
	protected boolean pretty = false;
	
	protected boolean tests = false;
	
	/**
	 * Selects top-level var and function output instead of Class.create wrappers.
	 */
	protected boolean global = false;
	
	/**
	 * Requires libraryDir and processes library sources before the project sources.
	 */
	protected boolean custom = false;
	
	/**
	 * Current nesting depth; each level adds two spaces to the indentation.
	 */
	private int indentLevel = 0;
	
	/**
	 * Indentation string rebuilt by newIndentation whenever indentLevel changes.
	 */
	protected String indentation = "";
	
	/**
	 * Recreated for each output file so that it writes to that file's writer.
	 */
	protected JavaScriptExpressionVisitor exprVisitor ;
	
	protected JavaScriptJavaFileVisitor typeVisitor ;
	
    /**
     * Seeds basicTypes with the six names whose sources are parsed only to register them.
     */
    public JavascriptGeneratorTask() {
    	super();
    	basicTypes.add("Effect");
    	basicTypes.add("Effect.Base");
    	basicTypes.add("Element");
    	basicTypes.add("HTMLElement");
    	basicTypes.add("HTMLNode");
    	basicTypes.add("JSObject");
    }
    
	@Override
	public void execute() throws BuildException {
		// Validation runs before any scanning, so a missing attribute fails the build before any
		// output file is opened.
		checkParameters();
		// Clears the sets first, so a second execute on the same task instance does not reuse
		// files collected earlier.
		resetFileLists();
		
		// The scanner applies this MatchingTask's include and exclude patterns to baseDir.
		DirectoryScanner ds = getDirectoryScanner(baseDir);
		addFiles(ds.getIncludedFiles());
		if (custom) {
			// A jar is unpacked into its own parent directory, and that whole parent directory is
			// then scanned for library sources.
			if (libraryDir.getName().endsWith(".jar")) {
				try {
					JarFile libraryJar = new JarFile(libraryDir);
					// Cuts the canonical path at the last '/' or '\\' to get the parent directory,
					// for example "/libs/core.jar" gives "/libs". Math.max picks whichever
					// separator the platform actually used, since the other one yields -1.
					libraryDir = new File(libraryDir.getCanonicalPath().substring(0, 
							Math.max(libraryDir.getCanonicalPath().lastIndexOf("/"), libraryDir.getCanonicalPath().lastIndexOf("\\"))));
					unzip(libraryJar, libraryDir);
				} catch (IOException e) {
					throw new BuildException(e);
				}
			} 
			// Scans the library directory with the same patterns as baseDir.
			ds = getDirectoryScanner(libraryDir);
			addLibraryFiles(ds.getIncludedFiles());
		}
		generate();
	}
	
    /**
     * Enforces the attribute rules: baseDir must be an existing directory, destFile must be set,
     * custom mode needs libraryDir, and libraryDir must be a directory or a name ending in .jar.
     */
    protected void checkParameters() throws BuildException {
        if (baseDir == null) {
            throw new BuildException("baseDir attribute must be set!", getLocation());
        }

        if (baseDir != null && !baseDir.isDirectory()) {
            throw new BuildException(" baseDir file \"" 
                                     + baseDir 
                                     + "\" does not exist "
                                     +"or is not a directory",
                                     getLocation());
        }

        if (custom && libraryDir == null) {
            throw new BuildException("libraryDir attribute must be set!", getLocation());
        }
        
        // A name ending in .jar is not checked for existence here; a missing jar surfaces later as
        // the IOException from JarFile, wrapped in a BuildException.
        if (libraryDir != null && !libraryDir.isDirectory() && !libraryDir.getName().endsWith(".jar")) {
            throw new BuildException(" libraryDir file \"" 
                                     + libraryDir
                                     + "\" does not exist "
                                     +"or is not a directory",
                                     getLocation());
        }
        
        if (destFile == null) {
            throw new BuildException("destFile attribute must be set!", getLocation());
        }
    }
    
    /**
     * Resolves the scanner's relative paths against baseDir. A null or empty array leaves the set
     * unchanged, and duplicate paths collapse in the set.
     */
    private void addFiles(String[] added) {
        if (added == null || added.length <= 0)
            return;
        for(int i = 0; i < added.length; i++) {
        	files.add(new File(baseDir, added[i]));
        }
    }
    
    /**
     * Same as addFiles, but resolves against libraryDir, which by this point may already be the
     * jar's parent directory.
     */
    private void addLibraryFiles(String[] added) {
        if (added == null || added.length <= 0)
            return;
        for(int i = 0; i < added.length; i++) {
        	libraryFiles.add(new File(libraryDir, added[i]));
        }
    }

	private void resetFileLists() {
		files.clear();
		libraryFiles.clear();
	}
	
    /**
     * Writes the main file first. If testFile is set, it clears knownTypes, turns tests on and
     * runs the whole source set again into the test file with fresh visitors, so testCalls starts
     * empty. The field and method maps are not cleared, so entries from the main pass stay visible
     * in the test pass.
     */
    private void generate() {
    	try {
    		PrintWriter out = new PrintWriter(new FileOutputStream(destFile));
    		exprVisitor = new JavaScriptExpressionVisitor(out);
    		typeVisitor = new JavaScriptJavaFileVisitor(out);
    		generateJavascriptFile(out);
    		if (testFile != null) {
    			knownTypes.clear();
    			tests = true;
    			PrintWriter testOut = new PrintWriter(new FileOutputStream(testFile));
    			exprVisitor = new JavaScriptExpressionVisitor(testOut);
    			typeVisitor = new JavaScriptJavaFileVisitor(testOut);
    			generateJavascriptFile(testOut);
    		}
		} catch (IOException e) {
			e.printStackTrace();
			throw new BuildException("IO error durring generation of JavaScript", e);
		}
    }

	/**
	 * Emits classes in dependency order by repeated passes. Each pass tries every remaining file
	 * and removes the ones generateJavascript reports as done. For example, if A extends B and A
	 * is tried first, A waits, B is emitted, and A follows in the next pass. A pass that removes
	 * nothing ends the build, which also happens when a depended-on name is never declared by any
	 * file.
	 */
	private void generateJavascriptFile(PrintWriter out) {
		try {
	        	if (custom) {
	        		// Library files go first, with printing disabled, so their names and members
	        		// are known before any project class needs them.
	        		List<File> fileList = new ArrayList<File>(libraryFiles);
	        		while (fileList.size() != 0) {
	        			int initialSize = fileList.size();
	        			Iterator<File> i = fileList.iterator();
	        			while (i.hasNext()) {
	        				File file = i.next();
	        				if (generateJavascript(file, true)) {
	        					i.remove();
	        				}
	        			}
	        			// something is wrong
	        			if (initialSize == fileList.size()) {
	        				throw new BuildException("Cannot generate javascript files [cyclic dependencies]");
	        			}
	        		}
	        	}
	        	// Project files run after the library loop, through the same fixed-point
	        	// procedure.
	        	List<File> fileList = new ArrayList<File>(files);
        		while (fileList.size() != 0) {
        			int initialSize = fileList.size();
        			Iterator<File> i = fileList.iterator();
        			while (i.hasNext()) {
        				File file = i.next();
        				if (generateJavascript(file, false)) {
        					i.remove();
        				}
        			}
        			// something is wrong
        			if (initialSize == fileList.size()) {
        				throw new BuildException("Cannot generate javascript files [cyclic dependencies]");
        			}
        		}
        		// The runner is appended last, after every class has added its entries to
        		// testCalls.
        		if (tests) {
        			printTests(out);
        		}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	throw new BuildException("generation of JavaScript failed", e);
	        }
	        out.flush();
	        out.close();
	}
	
    /**
     * Parses one source and processes only its first top-level type. It returns true when the type
     * was handled and false when it must wait for a later pass. Resetting both visitors first
     * clears the local scopes and the enclosing class name, and re-enables printing so a previous
     * library file's disabled state does not carry over.
     */
    private boolean generateJavascript(File classFile, boolean library) throws IOException {
    	String source = readFileToString(classFile);
        ASTParser parser = ASTParser.newParser(AST.JLS3);
        parser.setSource(source.toCharArray());
        CompilationUnit cu = (CompilationUnit) parser.createAST(null);
        exprVisitor.reset();
        typeVisitor.reset();
        TypeDeclaration typeDecl = (TypeDeclaration)cu.types().get(0);
        
        // A basic type is visited silently to fill the maps and is always marked known, regardless
        // of its dependencies.
        if (basicTypes.contains(typeDecl.getName().getIdentifier())) {
        	exprVisitor.disableGenerator();
        	typeVisitor.disableGenerator();
        	cu.accept(typeVisitor);
        	knownTypes.add(typeDecl.getName().getIdentifier());
        	return true;
        }

        // A @JavascriptTest type is accepted only in the test pass, and every type needs its
        // dependencies known. For library files printing is disabled, but the maps and knownTypes
        // are still filled, so project classes can extend and call library classes.
        if ((tests || getAnnotation(typeDecl, JavascriptTest.class).isEmpty()) 
        		&& allDependenciesDefined(typeDecl)) {
        	if (library) {
            	exprVisitor.disableGenerator();
            	typeVisitor.disableGenerator();
        	}
        	cu.accept(typeVisitor);
        	knownTypes.add(typeDecl.getName().getIdentifier());
        	return true;
        } else {
        	return false;
        }
	}
    
    @SuppressWarnings("unchecked")
	private boolean allDependenciesDefined(TypeDeclaration typeDecl) {
		for (Annotation annotation : getAnnotation(typeDecl, JavascriptDepends.class)) {
			if (annotation instanceof SingleMemberAnnotation) {
				SingleMemberAnnotation single = (SingleMemberAnnotation) annotation;
				Expression value = single.getValue();
				if (value instanceof StringLiteral) {
					if (!knownTypes.contains(((StringLiteral) value).getLiteralValue())) {
						return false;
					}
				} else if (value instanceof ArrayInitializer) {
					for (Expression expr : (List<Expression>)((ArrayInitializer) value).expressions()) {
						if (expr instanceof StringLiteral) {
							if (!knownTypes.contains(((StringLiteral) expr).getLiteralValue())) {
								return false;
							}
						}
					}
				}
			}
		}
		if (typeDecl.getSuperclassType() != null) {
			return knownTypes.contains(typeDecl.getSuperclassType().toString());
		}
		return true;
	}

    /**
     * Reads the whole file through a FileReader, using the platform default charset, in 1024-char
     * chunks until read returns -1.
     */
    private String readFileToString(File file) throws IOException {
    	StringBuilder fileData = new StringBuilder(1000);
        BufferedReader reader = new BufferedReader(new FileReader(file));
        char[] buf = new char[1024];
        int numRead=0;
        while((numRead=reader.read(buf)) != -1){
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
            buf = new char[1024];
        }
        reader.close();
        return fileData.toString();
    }

    public void setDestFile(File destFile) {
		this.destFile = destFile;
	}

    public void setBaseDir(File src) {
		this.baseDir = src;
	}

    public void setTestFile(File testFile) {
		this.testFile = testFile;
	}

	/**
	 * Prints type declarations, members and statements as JavaScript and passes every expression
	 * to exprVisitor. As an inner class it reads and updates the outer task's maps and scope sets
	 * directly.
	 */
	private class JavaScriptJavaFileVisitor extends GeneratorVisitor {

		/**
		 * Runner entries of the form "'name': reference,\n", filled by addTestMethodCall and read
		 * by printTests.
		 */
		protected StringBuilder testCalls = new StringBuilder();
		
		/**
		 * Parent name passed to Class.create for the class being printed, or null. It also decides
		 * whether methods get a $super parameter and whether a default initialize is added.
		 */
		private String superClassName = null;
		
    	public JavaScriptJavaFileVisitor(PrintWriter out) {
    		super(out);
    	}
    	
    	@SuppressWarnings("unchecked")
		public boolean visit(TypeDeclaration node) {
    		if (!hasAnnotation(node, NoJavascript.class)) {
    			if (global) {
    				printGlobalDeclaration(node);
    			} else {
    				printClassDeclaration(node);
    			}
    			printNewLine();
    		}
    		return false;
    	}
    	
    	/**
    	 * Called before each file, so parameter and local names from the previous file do not
    	 * suppress prefixes in this one.
    	 */
    	public void reset() {
    		localFields.clear();
    		localStack.clear();
    		enableGenerator();
    	}

		/**
		 * Produces "var Name = Class.create(Parent, {...});" followed by an optional Object.extend
		 * for statics. With pretty off, class Panel extends Widget with field x and method show
		 * gives var Panel = Class.create(Widget,{x:null,show:function($super){}});.
		 */
		private void printClassDeclaration(TypeDeclaration node) {
			print("var ");
			print(node.getName());
			print(" = Class.create(");
			if (node.getSuperclassType() != null) {
				String name = getName(node.getSuperclassType());
				// A basic type or a class marked @NoJavascriptExtend gets no JavaScript parent, so
				// superClassName stays null and the class later receives a default initialize.
				if (!basicTypes.contains(name) && !hasAnnotation(node, NoJavascriptExtend.class)) {
					superClassName = name; 
					print(superClassName);
				} else {
					superClassName = null;
				}
				if (classFields.containsKey(name)) {
					// The subclass is mapped to a copy of the set of its superclass.
					classFields.put(getName(node), new HashSet<String>(classFields.get(name)));
				}
				// Copies the parent's method set, so inherited methods called without a receiver
				// also get a this. prefix, and the parent's own set is left untouched.
				if (classMethods.containsKey(name)) {
					classMethods.put(getName(node), new HashSet<String>(classMethods.get(name)));
				}
			} else {
				superClassName = null;
			}
			// The expression visitor resolves field and method names against this name. A nested
			// declaration becomes "Outer.Inner", and the previous name is restored at the end so
			// the outer class resumes with its own maps.
			String prevEnclosingType = exprVisitor.getEnclosingClassName();
			if (prevEnclosingType.length() != 0) {
				exprVisitor.setEnclosingClassName(new StringBuilder(prevEnclosingType).append(".").append(getName(node)).toString());
			} else {
				exprVisitor.setEnclosingClassName(getName(node));
			}
			printTypeDeclaration(node);
			print(");");
			printNewLine();
			printStaticTypeDeclaration(node);
			exprVisitor.setEnclosingClassName(prevEnclosingType);
		}
		
		/**
		 * Emits each qualifying field and method, static or not, as a top-level var or function
		 * without any wrapper. A field whose name matches an instance method is left out. No class
		 * maps are filled here, so expressions in global mode receive no this. or class prefixes.
		 */
		private void printGlobalDeclaration(TypeDeclaration node) {
			MethodDeclaration[] methods = node.getMethods();
			Set<String> methodSet = new HashSet<String>();
			if (methods != null) {
				for (int i = 0; i < methods.length; i++) {
					if (!isStatic(methods[i])) {
						methodSet.add(getName(methods[i]));
					}
				}
			}
			
			FieldDeclaration[] fields = node.getFields();
			if (fields != null) {
				for (int i = 0; i < fields.length; i++) {
					if (!methodSet.contains(getName(fields[i]))
							&& !hasAnnotation(fields[i], NoJavascript.class)
							&& (tests || !hasAnnotation(fields[i], JavascriptTest.class))) {
						fields[i].accept(this);
					}
				}
			}
			if (methods != null) {
				for (int i = 0; i < methods.length; i++) {
					if (!hasAnnotation(methods[i], NoJavascript.class)
							&& (tests || !hasAnnotation(methods[i], JavascriptTest.class))) {
						if (hasAnnotation(methods[i], JavascriptTest.class)) {
							addTestMethodCall(methods[i]);
						}
						methods[i].accept(this);
					}
				}
			}
		}
		
		/**
		 * Global-mode runner entry: a test method testLoad becomes 'testLoad': testLoad,.
		 */
		private void addTestMethodCall(MethodDeclaration methodDeclaration) {
			testCalls.append("'");
			testCalls.append(getName(methodDeclaration));
			testCalls.append("': ");
			testCalls.append(getName(methodDeclaration));
			testCalls.append(",\n");
		}
		
		/**
		 * Class-mode runner entry, made only for static methods; for example, static testLoad in
		 * Suite gives 'testLoad_Suite': Suite.testLoad,. The class suffix keeps equal method names
		 * from different classes apart.
		 */
		private void addTestMethodCall(TypeDeclaration typeDeclaration, 
				MethodDeclaration methodDeclaration) {
			if (isStatic(methodDeclaration)) {
				testCalls.append("'");
				testCalls.append(getName(methodDeclaration));
				testCalls.append("_");
				testCalls.append(getName(typeDeclaration));
				testCalls.append("': ");
				testCalls.append(getName(typeDeclaration));
				testCalls.append(".");
				testCalls.append(getName(methodDeclaration));
				testCalls.append(",\n");
			}
		}

		/**
		 * Prints Object.extend(Name,{...}); only when hasStaticMembers finds a qualifying static
		 * method or field. Static initializers alone do not trigger it.
		 */
		private void printStaticTypeDeclaration(TypeDeclaration node) {
			if (hasStaticMembers(node)) {
				print("Object.extend(");
				print(node.getName());
				print(",{");
				processStaticTypeDeclaration(node);
				printNewLine();
				print("});");
				printNewLine();
			}
		}

		/**
		 * The comma separates the parent argument from the object literal and is printed only when
		 * both appear. Without instance members, the output is Class.create() or
		 * Class.create(Parent).
		 */
		private void printTypeDeclaration(TypeDeclaration node) {
			if (hasNonStaticMembers(node)) {
				if (superClassName != null) {
					print(",");
				}
				print("{");
				processTypeDeclaration(node);
				printNewLine();
				print("}");
			}
		}
		
		@SuppressWarnings("unused")
		@Deprecated
		private void printSuperclassDeclaration(TypeDeclaration node) {
			if (node.getSuperclassType() != null) {
				String _superClassName = getName(node.getSuperclassType());
				if (!basicTypes.contains(_superClassName) && !hasAnnotation(node, NoJavascriptExtend.class)) {
					print("Object.extend(");
					print(node.getName());
					print(".prototype,");
					printSpace();
					print(node.getSuperclassType());
					print(".prototype);");
					printNewLine();
				}
				if (classFields.containsKey(_superClassName)) {
					classFields.put(getName(node), classFields.get(_superClassName));
				}
				if (classMethods.containsKey(_superClassName)) {
					classMethods.put(getName(node), classMethods.get(_superClassName));
				}
			}
		}

		/**
		 * True on the first non-static method or field that passes the same annotation filters
		 * processTypeDeclaration uses; a constructor counts as a non-static method.
		 */
		private boolean hasNonStaticMembers(TypeDeclaration node) {
			MethodDeclaration[] methods = node.getMethods();
			if (methods != null) {
				for (int i = 0; i < methods.length; i++) {
					if (!isStatic(methods[i]) && !hasAnnotation(methods[i], NoJavascript.class)
							&& (tests || !hasAnnotation(methods[i], JavascriptTest.class))) {
						return true;
					}
				}
			}
			FieldDeclaration[] fields = node.getFields();
			if (fields != null) {
				for (int i = 0; i < fields.length; i++) {
					if (!isStatic(fields[i]) && !hasAnnotation(fields[i], NoJavascript.class)
							&& (tests || !hasAnnotation(fields[i], JavascriptTest.class))) {
						return true;
					}
				}
			} else {
				return false;
			}
			return false;
		}
		
		/**
		 * Static counterpart of hasNonStaticMembers, used to decide whether an Object.extend block
		 * is printed.
		 */
		private boolean hasStaticMembers(TypeDeclaration node) {
			MethodDeclaration[] methods = node.getMethods();
			if (methods != null) {
				for (int i = 0; i < methods.length; i++) {
					if (isStatic(methods[i]) && !hasAnnotation(methods[i], NoJavascript.class) 
							&& (tests || !hasAnnotation(methods[i], JavascriptTest.class))) {
						return true;
					}
				}
			}
			FieldDeclaration[] fields = node.getFields();
			if (fields != null) {
				for (int i = 0; i < fields.length; i++) {
					if (isStatic(fields[i]) && !hasAnnotation(fields[i], NoJavascript.class)
							&& (tests || !hasAnnotation(fields[i], JavascriptTest.class))) {
						return true;
					}
				}
			} else {
				return false;
			}
			return false;
		}
    	
    	/**
    	 * Dispatches on global mode; returning false stops the traversal from visiting the
    	 * fragments a second time.
    	 */
    	public boolean visit(FieldDeclaration node) {
    		printNewLine();
    		if (global) {
    			processGlobalVariable(node);
    		} else {
    			processFieldDeclaration(node);
    		}
    		return false;
    	}

    	/**
    	 * Emits "name: value" for each fragment, separated by commas. A missing initializer
    	 * becomes null rather than Java's default value, so with pretty off int a, b = 2; gives
    	 * a:null,b:2.
    	 */
    	@SuppressWarnings("unchecked")
    	private void processFieldDeclaration(FieldDeclaration node) {
    		Iterator<?> i = node.fragments().iterator();
			while (i.hasNext()) {
				VariableDeclarationFragment field = (VariableDeclarationFragment)i.next();
				print(field.getName().getIdentifier());
				print(':');
				printSpace();
				if (field.getInitializer() != null) {
					field.getInitializer().accept(exprVisitor);
				} else {
					print("null");
				}
				if (i.hasNext()) {
					print(',');
				}
			}
    	}
    	
    	/**
    	 * Emits "var a=null, b=2" for int a, b = 2; (the space only when pretty). No semicolon is
    	 * printed after it.
    	 */
    	@SuppressWarnings("unchecked")
    	private void processGlobalVariable(FieldDeclaration node) {
    		print("var ");
    		Iterator<?> i = node.fragments().iterator();
			while (i.hasNext()) {
				VariableDeclarationFragment field = (VariableDeclarationFragment)i.next();
				print(field.getName().getIdentifier());
				if (field.getInitializer() != null) {
					print('=');
					field.getInitializer().accept(exprVisitor);
				} else {
					print('=');
					print("null");
				}
				if (i.hasNext()) {
					print(',');
					printSpace();
				}
			}
    	}

    	public boolean visit(MethodDeclaration method) {
    		printNewLine();
    		if (global) {
    			processGlobalMethod(method);
    		} else {
    			processMethodDeclaration(method);
    		}
    		return false;
    	}

    	/**
    	 * A constructor becomes initialize, the method name Prototype's Class.create calls on
    	 * construction. With a JavaScript parent, each non-static method takes $super first, which
    	 * is what super calls are translated to. Parameters join localFields while the body is
    	 * printed, and the earlier set is restored afterwards so they do not hide fields in the
    	 * next method.
    	 */
    	@SuppressWarnings("unchecked")
		private void processMethodDeclaration(MethodDeclaration method) {
    		if (method.isConstructor()) {
    			print("initialize");
    		} else {
    			print(method.getName().getIdentifier());
    		}
			print(':');
			printSpace();
			print("function(");
			if (superClassName != null && !isStatic(method)) {
				print("$super");
				if (!method.parameters().isEmpty()) {
					print(',');
				}
			}
			Set<String> outerLocals = new HashSet<String>(localFields);
			Iterator<?> i = method.parameters().iterator();
			while (i.hasNext()) {
				SingleVariableDeclaration param = (SingleVariableDeclaration)i.next();
				print(param.getName().getIdentifier());
				localFields.add(param.getName().getIdentifier());
				if (i.hasNext()) {
					print(',');
				}
			}
			print(")");
			printSpace();
			// A test body is wrapped as "{ with(this) {...}}", so unqualified names inside it are
			// also looked up on the object the method runs on.
			boolean isTest = hasAnnotation(method, JavascriptTest.class);
			if (isTest) {
				print("{ with(this)");
			}
			method.getBody().accept(this);
			if (isTest) {
				print("}");
			}
			localFields = outerLocals;
    	}
    	
    	/**
    	 * Global form "function name(a,b) {...}". Its parameters are not added to localFields.
    	 */
    	@SuppressWarnings("unchecked")
    	private void processGlobalMethod(MethodDeclaration method) {
    		print("function ");
    		print(method.getName().getIdentifier());
    		print('(');
			Iterator<?> i = method.parameters().iterator();
			while (i.hasNext()) {
				SingleVariableDeclaration param = (SingleVariableDeclaration)i.next();
				print(param.getName().getIdentifier());
				if (i.hasNext()) {
					print(',');
				}
			}
			print(")");
			printSpace();
			boolean isTest = hasAnnotation(method, JavascriptTest.class);
			if (isTest) {
				print("{ with(this)");
			}
			method.getBody().accept(this);
			if (isTest) {
				print("}");
			}
    	}
    	
    	/**
    	 * The condition goes to exprVisitor. The branches stay with this visitor, so a non-block
    	 * branch is printed as a single statement.
    	 */
    	public boolean visit(IfStatement node) {
    		printNewLine();
    		print("if (");
			node.getExpression().accept(exprVisitor);
			print(")");
			node.getThenStatement().accept(this);
			if (node.getElseStatement() != null) {
				printNewLine();
				print("else");
				node.getElseStatement().accept(this);
			}
    		return false;
    	}
    	
    	/**
    	 * Returns true so the default traversal visits the block's statements with this visitor,
    	 * and endVisit then closes the brace. The push must happen before any declaration inside
    	 * the block is recorded.
    	 */
    	public boolean visit(Block node)  {
    		printSpace();
    		print("{");
    		indent();
    		preprocessBlock();
    		return true;
    	}

		public void endVisit(Block node)  {
			unindent();
			printNewLine();
    		print("}");
    		postprocessBlock();
    	}

		/**
		 * Snapshot of the enclosing scope; a variable declared inside the block is added to
		 * localFields only, not to this copy.
		 */
		private void preprocessBlock() {
			Set<String> vars = new HashSet<String>();
			vars.addAll(localFields);
			localStack.push(vars);
		}

		/**
		 * Restores the pre-block set; for example, after { var count; } a later count resolves to
		 * the field again.
		 */
		private void postprocessBlock() {
			localFields = localStack.pop();
		}

		@SuppressWarnings("unchecked")
    	public boolean visit(ForStatement node) {
    		printNewLine();
    		print("for (");
    		// Initializers such as int i = 0 reach exprVisitor as a VariableDeclarationExpression
    		// and print as var i = 0.
    		Iterator initializers = node.initializers().iterator();
			while (initializers.hasNext()) {
				Expression expr = (Expression)initializers.next();
				expr.accept(exprVisitor);
				if (initializers.hasNext()) {
					print(',');
				}
			}
			print(';');
			if (node.getExpression() != null) {
				node.getExpression().accept(exprVisitor);
			}
			print(';');
			Iterator updaters = node.updaters().iterator();
			while (updaters.hasNext()) {
				Expression expr = (Expression)updaters.next();
				expr.accept(exprVisitor);
				if (updaters.hasNext()) {
					print(',');
				}
			}
    		print(")");
    		node.getBody().accept(this);
    		return false;
    	}
		
    	/**
    	 * Becomes for (x in expr), with the loop variable's name taken from the declared
    	 * parameter.
    	 */
    	public boolean visit(EnhancedForStatement node) {
    		printNewLine();
    		print("for (");
    		print(node.getParameter().getName().getIdentifier());
    		print(" in ");
    		node.getExpression().accept(exprVisitor);
    		print(")");
    		node.getBody().accept(this);
    		return false;
    	}

		public boolean visit(WhileStatement node) {
			printNewLine();
    		print("while (");
    		node.getExpression().accept(exprVisitor);
    		print(")");
    		node.getBody().accept(this);
    		return false;
		}

    	public boolean visit(DoStatement node) {
			printNewLine();
    		print("do");
    		node.getBody().accept(this);
    		printNewLine();
    		print("while (");
			node.getExpression().accept(exprVisitor);
			print(");");
    		return false;
    	}

    	/**
    	 * A catch of a type other than Exception becomes a conditional catch: catch (IOException
    	 * e) gives catch (e if e == "IOException"). A catch of Exception catches everything. The
    	 * type name is its last identifier, taken from getName.
    	 */
    	@SuppressWarnings("unchecked")
		public boolean visit(TryStatement node) {
    		printNewLine();
    		print("try");
    		node.getBody().accept(this);
    		Iterator i = node.catchClauses().iterator();
    		while (i.hasNext()) {
    			CatchClause catchClause = (CatchClause)i.next();
    			printNewLine();
    			print("catch (");
    			String typeName = getName(catchClause.getException().getType());
    			String varName = getName(catchClause.getException());
    			print(varName);
    			if (!"Exception".equals(typeName)) {
    				print(" if ");
    				print(varName);
    				print(" == \"");
    				print(typeName);
    				print("\"");
    			} 
    			print(")");
    			catchClause.getBody().accept(this);
    		}
    		if (node.getFinally() != null) {
    			printNewLine();
        		print("finally");
        		node.getFinally().accept(this);
    		}
    		return false;
    	}

    	/**
    	 * The statement list holds SwitchCase nodes and ordinary statements in source order, so
    	 * visiting them in sequence keeps the labels and fall-through layout.
    	 */
    	@SuppressWarnings("unchecked")
		public boolean visit(SwitchStatement node) {
    		printNewLine();
    		print("switch(");
    		node.getExpression().accept(exprVisitor);
    		print("){");
    		indent();
    		Iterator<Statement> i = node.statements().iterator();
    		while (i.hasNext()) {
    			Statement stmt = i.next();
    			stmt.accept(this);
    		}
			unindent();
			print("}");
    		return false;
    	}
    	
    	/**
    	 * The default label and case labels are printed here; the statements after them come from
    	 * the surrounding switch loop.
    	 */
    	public boolean visit(SwitchCase node) {
    		if (node.isDefault()) {
    			printNewLine();
    			print("default:");
    			printSpace();
    		} else {
    			printNewLine();
    			print("case ");
    			node.getExpression().accept(exprVisitor);
    			print(':');
    			printSpace();
    		}
    		return false;
    	}

    	public boolean visit(ReturnStatement node) {
    		printNewLine();
    		print("return");
    		if (node.getExpression() != null) {
    			print(" ");
    			node.getExpression().accept(exprVisitor);
    		}
    		print(';');
    		return false;
    	}

    	/**
    	 * Printed from JDT's own rendering of the node, which already contains the keyword and
    	 * semicolon. The thrown expression does not pass through exprVisitor, so names in it get
    	 * no prefix.
    	 */
    	public boolean visit(ThrowStatement node) {
    		printNewLine();
    		print(node.toString());
    		return false;
    	}

    	public boolean visit(BreakStatement node) {
    		printNewLine();
    		print(node.toString());
    		return false;
    	}

    	public boolean visit(ContinueStatement node) {
    		printNewLine();
    		print(node.toString());
    		return false;
    	}

    	/**
    	 * Becomes a call, assert(expr);, so the generated script needs an assert function
    	 * available at run time.
    	 */
    	public boolean visit(AssertStatement node) {
    		printNewLine();
    		print("assert(");
    		node.getExpression().accept(exprVisitor);
    		print(");");
    		return false;
    	}

    	public boolean visit(ExpressionStatement node) {
    		printNewLine();
    		node.getExpression().accept(exprVisitor);
    		print(';');
    		return false;
    	}
    	
    	/**
    	 * Each declared name is recorded in localFields right away, so later uses in the same
    	 * block print without this., until the block's endVisit restores the outer set.
    	 */
    	@SuppressWarnings("unchecked")
		public boolean visit(VariableDeclarationStatement node) {
			printNewLine();
			print("var ");
    		Iterator<VariableDeclarationFragment> i = node.fragments().iterator();
			while (i.hasNext()) {
				VariableDeclarationFragment var = i.next();
				print(var.getName().getIdentifier());
				if (var.getInitializer() != null) {
					printSpace();
					print('=');
					printSpace();
					var.getInitializer().accept(exprVisitor);
				}
				if (i.hasNext()) {
					print(',');
				}
				localFields.add(var.getName().getIdentifier());
			}
			print(';');
    		return false;
    	}
    	
    	/**
    	 * Builds the object literal's entries in a fixed order: assignments from instance
    	 * initializers, then fields, then methods. first decides whether a comma goes before each
    	 * entry. Names equal to an instance method are skipped, so the method is the only entry
    	 * with that key. Anything in an initializer other than a plain assignment statement is
    	 * dropped.
    	 */
    	@SuppressWarnings("unchecked")
		private void processTypeDeclaration(TypeDeclaration node) {
    		indent();
    		
    		MethodDeclaration[] methods = node.getMethods();
			Set<String> methodSet = new HashSet<String>();
			if (methods != null) {
				for (int i = 0; i < methods.length; i++) {
					if (!isStatic(methods[i])) {
						methodSet.add(getName(methods[i]));
					}
				}
			}
			
    		boolean first = true;
    		
    		Iterator<Object> i = node.bodyDeclarations().iterator();
    		while (i.hasNext()) {
    			Object decl = i.next();
    			if (decl instanceof Initializer) {
    				Initializer initializer = (Initializer)decl;
    				if (!isStatic(initializer) && !hasAnnotation(initializer, NoJavascript.class)
    						&& (tests || !hasAnnotation(initializer, JavascriptTest.class))) {
    					Iterator<Object> statements = initializer.getBody().statements().iterator();
    					while (statements.hasNext()) {
    						Object stmt = statements.next();
    						if (stmt instanceof ExpressionStatement) {
    							Expression expr = ((ExpressionStatement)stmt).getExpression(); 
    							if (expr instanceof Assignment) {
    								Assignment assign = (Assignment)expr;

    								// Both count = 0 and this.count = 0 give the entry name count;
    								// the FieldAccess case strips the this. receiver.
    								String fieldName = assign.getLeftHandSide().toString();
    								if (assign.getLeftHandSide() instanceof FieldAccess) {
    									FieldAccess faccess = (FieldAccess)assign.getLeftHandSide();
    									fieldName = faccess.getName().getIdentifier();
    								}
    								if (!methodSet.contains(fieldName)) {
    									if (!first) {
    										print(',');
    									} else {
    										first = false;
    									}
    									processFieldInitializer(assign, fieldName);
    								}
    							}
    						}
    					}
    				}
    			}
    		}
    		FieldDeclaration[] fields = node.getFields();
    		
    		// Collects every qualifying field name, including those skipped for clashing with a
    		// method, so lookups still treat them as fields.
    		Set<String> fieldSet = new HashSet<String>();
    		if (fields != null) {
    			for (int fi = 0; fi < fields.length; fi++) {
    				if (!isStatic(fields[fi]) && !hasAnnotation(fields[fi], NoJavascript.class)
    						&& (tests || !hasAnnotation(fields[fi], JavascriptTest.class))) {
    					if (!methodSet.contains(getName(fields[fi]))) {
    						if (!first) {
    							print(',');
    						} else {
    							first = false;
    						}
    						fields[fi].accept(this);
    					}
    					fieldSet.add(getName(fields[fi]));
    				}
    			}
    		}
    		// Merges into the copy made from the parent in printClassDeclaration, or starts a new
    		// entry. The maps are filled before the method bodies below are printed, so those
    		// bodies already see this class's fields and methods.
    		if (classFields.containsKey(getName(node))) {
    			classFields.get(getName(node)).addAll(fieldSet);
    		} else {
    			classFields.put(getName(node), fieldSet);
    		}
    		if (classMethods.containsKey(getName(node))) {
    			classMethods.get(getName(node)).addAll(methodSet);
    		} else {
    			classMethods.put(getName(node), methodSet);
    		}
    		// Methods come last; hasConstructor records whether any printed method was a Java
    		// constructor, which decides the default initialize below.
    		if (methods != null) {
    			boolean hasConstructor = false;
    			for (int mi = 0; mi < methods.length; mi++) {
    				if (!isStatic(methods[mi]) && !hasAnnotation(methods[mi], NoJavascript.class)
    						&& (tests || !hasAnnotation(methods[mi], JavascriptTest.class))) {
    					if (!first) {
							print(',');
						} else {
							first = false;
						}
    					methods[mi].accept(this);
    					if (methods[mi].isConstructor()) {
    						hasConstructor = true;
    					}
    					if (hasAnnotation(methods[mi], JavascriptTest.class)) {
    						addTestMethodCall(node, methods[mi]);
    					}
    				}
    			}
    			// Every generated class without a superclass gets an initialize entry. If such a
    			// Java class has no constructor, an empty one is added; a subclass inherits the
    			// initialize of its parent. This is skipped when there are no methods at all.
    			if (!hasConstructor && superClassName == null) {
    	    		// The default initialize needs a comma only when entries were printed before
    	    		// it.
    	    		if (!first) {
						print(',');
					}
    				printNewLine();
    				print("initialize");
    				print(':');
    				printSpace();
    				print("function() {}");
    			}
    		}
    		unindent();
    	}

		/**
		 * Prints an initializer assignment as an object entry "name: rhs", with the right side
		 * resolved by exprVisitor.
		 */
		private void processFieldInitializer(Assignment assign,
				String fieldName) {
			printNewLine();
			print(fieldName);
			print(':');
			printSpace();
			assign.getRightHandSide().accept(exprVisitor);
		}
		
    	/**
    	 * Mirrors processTypeDeclaration for static initializers, fields and methods. The static
    	 * maps are replaced with put rather than merged, so static names are never inherited from
    	 * a parent. Because they are filled before the static methods are printed, a static
    	 * method's reference to COUNT prints as Name.COUNT.
    	 */
    	@SuppressWarnings("unchecked")
		private void processStaticTypeDeclaration(TypeDeclaration node) {
    		indent();

    		MethodDeclaration[] methods = node.getMethods();
			Set<String> methodSet = new HashSet<String>();
			if (methods != null) {
				for (int i = 0; i < methods.length; i++) {
					if (isStatic(methods[i])) {
						methodSet.add(getName(methods[i]));
					}
				}
			}
			
    		boolean first = true;
    		
    		Iterator<Object> i = node.bodyDeclarations().iterator();
    		while (i.hasNext()) {
    			Object decl = i.next();
    			if (decl instanceof Initializer) {
    				Initializer initializer = (Initializer)decl;
    				if (isStatic(initializer) && !hasAnnotation(initializer, NoJavascript.class)
    						&& (tests || !hasAnnotation(initializer, JavascriptTest.class))) {
    					Iterator<Object> statements = initializer.getBody().statements().iterator();
    					while (statements.hasNext()) {
    						Object stmt = statements.next();
    						if (stmt instanceof ExpressionStatement) {
    							Expression expr = ((ExpressionStatement)stmt).getExpression(); 
    							if (expr instanceof Assignment) {
    								Assignment assign = (Assignment)expr;

    								String fieldName = assign.getLeftHandSide().toString();
    								if (assign.getLeftHandSide() instanceof FieldAccess) {
    									FieldAccess faccess = (FieldAccess)assign.getLeftHandSide();
    									fieldName = faccess.getName().getIdentifier();
    								}
    								if (!methodSet.contains(fieldName)) {
    									if (!first) {
    										print(',');
    									} else {
    										first = false;
    									}
    									processFieldInitializer(assign, fieldName);
    								}
    							}
    						}
    					}
    				}
    			}
    		}
    		FieldDeclaration[] fields = node.getFields();
    		
    		Set<String> fieldSet = new HashSet<String>();
    		if (fields != null) {
    			for (int fi = 0; fi < fields.length; fi++) {
    				if (isStatic(fields[fi]) && !hasAnnotation(fields[fi], NoJavascript.class)
    						&& (tests || !hasAnnotation(fields[fi], JavascriptTest.class))) {
    					if (!methodSet.contains(getName(fields[fi]))) {
    						if (!first) {
    							print(',');
    						} else {
    							first = false;
    						}
    						fields[fi].accept(this);
    					}
    					fieldSet.add(getName(fields[fi]));
    				}
    			}
    		}
    		staticFields.put(getName(node), fieldSet);
    		staticMethods.put(getName(node), methodSet);
    		// Static @JavascriptTest methods also register a runner entry of the form 'test_Name':
    		// Name.test,.
    		if (methods != null) {
    			for (int mi = 0; mi < methods.length; mi++) {
    				if (isStatic(methods[mi]) && !hasAnnotation(methods[mi], NoJavascript.class)
    						&& (tests || !hasAnnotation(methods[mi], JavascriptTest.class))) {
    					if (!first) {
							print(',');
						} else {
							first = false;
						}
    					methods[mi].accept(this);
    					if (hasAnnotation(methods[mi], JavascriptTest.class)) {
    						addTestMethodCall(node, methods[mi]);
    					}
    				}
    			}
    		}
    		unindent();
    	}

    } // End of JavaScriptJavaFileVisitor class

    /**
     * Renders expressions as JavaScript text. An unqualified name that is not a local gets Name.
     * if it is a static field of the enclosing class, or this. if it is an instance field.
     * Identifiers starting with JS lose those two letters, so JSdocument is printed as document.
     */
    private class JavaScriptExpressionVisitor extends GeneratorVisitor {
    	
    	/**
    	 * Key into the field and method maps; it is "" after reset and is set by
    	 * printClassDeclaration while a class is printed.
    	 */
    	private String enclosingClassName = "";
    	
    	public JavaScriptExpressionVisitor(PrintWriter out) {
    		super(out);
    	}
    	
    	/**
    	 * For a class Counter with instance field count, count prints as this.count unless a
    	 * parameter or local named count is in scope. The JS prefix is stripped after the prefix
    	 * decision, so it applies to locals and fields alike.
    	 */
    	public boolean visit(SimpleName name) {
    		if (!localFields.contains(name.getIdentifier())) {
				Set<String> sfields = staticFields.get(enclosingClassName);
				Set<String> cfields = classFields.get(enclosingClassName);
    			if (sfields != null && sfields.contains(name.getIdentifier())) {
    				print(enclosingClassName);
    				print('.');
    			} else if (cfields != null && cfields.contains(name.getIdentifier())) {
    				print("this.");
    			}
    		}
    		// Pick out JavaScript methods
    		if (name.getIdentifier().startsWith("JS")) {
    			print(name.getIdentifier().substring(2));
    		} else {
    			print(name);
    		}
    		return false;
    	}
    	
    	/**
    	 * Called per file so that the previous file's class name cannot resolve names in the next
    	 * one.
    	 */
    	public void reset() {
    		enclosingClassName = "";
    		enableGenerator();
    	}
    		
    	/**
    	 * First tries the whole dotted text as a field name. Otherwise it renders the qualifier
    	 * recursively and appends the last identifier, so count.length becomes this.count.length
    	 * when count is an instance field.
    	 */
    	public boolean visit(QualifiedName name) {
    		if (!localFields.contains(name.getFullyQualifiedName())) {
				Set<String> sfields = staticFields.get(enclosingClassName);
				Set<String> cfields = classFields.get(enclosingClassName);
				if (sfields != null && sfields.contains(name.getFullyQualifiedName())) {
					print(enclosingClassName);
					print(".");
					print(name.getFullyQualifiedName());
				} else if (cfields != null && cfields.contains(name.getFullyQualifiedName())) {
					print("this.");
					print(name.getFullyQualifiedName());
				} else {
					if (name.getQualifier() != null) {
						name.getQualifier().accept(exprVisitor);
						print(".");
						print(name.getName().getIdentifier());
					}
				}
    		} else {
	    		// Pick out JavaScript methods
	    		if (name.getFullyQualifiedName().startsWith("JS")) {
	    			print(name.getFullyQualifiedName().substring(2));
	    		} else {
	    			print(name);
	    		}
    		}
    		return false;
    	}

    	/**
    	 * Literals are printed from the Java token text unchanged; string and character literals
    	 * keep their quotes and escapes.
    	 */
    	public boolean visit(NumberLiteral node) {
    		print(node.toString());
    		return false;
    	}

    	public boolean visit(CharacterLiteral node) {
    		print(node.toString());
    		return false;
    	}

    	public boolean visit(NullLiteral node) {
    		print(node.toString());
    		return false;
    	}

    	public boolean visit(BooleanLiteral node) {
    		print(node.toString());
    		return false;
    	}

    	public boolean visit(StringLiteral node) {
    		print(node.toString());
    		return false;
    	}

    	/**
    	 * Foo.class becomes Foo.prototype.
    	 */
    	public boolean visit(TypeLiteral node) {
    		print(getName(node.getType()));
    		print(".prototype");
    		return false;
    	}

    	public boolean visit(ThisExpression node) {
    		print("this");
    		return false;
    	}

    	/**
    	 * Both sides pass through this visitor, so field names on either side receive their this.
    	 * or class prefix.
    	 */
    	public boolean visit(Assignment node) {
    		node.getLeftHandSide().accept(this);
    		printSpace();
    		print('=');
    		printSpace();
    		node.getRightHandSide().accept(this);
    		return false;
    	}

    	/**
    	 * With a receiver, it prints the receiver and then the name. Without one, it resolves the
    	 * name against the enclosing class's static and instance field sets, like a simple name.
    	 */
    	public boolean visit(FieldAccess node) {
    		if (node.getExpression() != null) {
        		node.getExpression().accept(this);
    			print('.');
    		} else {
    			if (!localFields.contains(getName(node))) {
    				Set<String> sfields = staticFields.get(enclosingClassName);
    				Set<String> cfields = classFields.get(enclosingClassName);
        			if (sfields != null && sfields.contains(getName(node))) {
        				print(enclosingClassName);
        				print(".");
        			} else if (cfields != null && cfields.contains(getName(node))) {
        				print("this.");
        			}
    			}
    		}
    		print(getName(node));
    		return false;
    	}

    	public boolean visit(ParenthesizedExpression node) {
    		print('(');
    		printSpace();
    		node.getExpression().accept(this);
    		printSpace();
    		print(')');
    		return false;
    	}

    	/**
    	 * An anonymous class becomes a plain object literal: each member is printed by typeVisitor
    	 * as a "name: value" entry, and the constructor call and its arguments are dropped. Any
    	 * other creation prints new Type(args), with the type as written in the source.
    	 */
    	@SuppressWarnings("unchecked")
		public boolean visit(ClassInstanceCreation node) {
    		AnonymousClassDeclaration decl = node.getAnonymousClassDeclaration();
    		if (decl != null) {
        		printSpace();
    			print('{');
    			indent();
    			Iterator<BodyDeclaration> i = decl.bodyDeclarations().iterator(); 
    			while (i.hasNext()) {
    				BodyDeclaration member = i.next();
    				member.accept(typeVisitor);
    				if (i.hasNext()) {
    					print(',');
    				}
    			}
    			unindent();
    			printNewLine();
        		print('}');
        		return false;
    		}
    		print("new ");
    		print(node.getType());
    		print('(');
    		Iterator<Expression> i = node.arguments().iterator();
    		while (i.hasNext()) {
    			Expression expr = i.next();
    			expr.accept(this);
    			if (i.hasNext()) {
    				print(',');
    			}
    		}
    		print(')');
    		return false;
    	}

    	/**
    	 * new int[]{1, 2} becomes [1,2] (with a space after the comma when pretty), and new int[5]
    	 * becomes [], because dimensions are dropped.
    	 */
    	public boolean visit(ArrayCreation node) {
    		if (node.getInitializer() != null) {
    			node.getInitializer().accept(this);
    		} else {
    			print("[]");
    		}
    		return false;
    	}

    	@SuppressWarnings("unchecked")
		public boolean visit(ArrayInitializer node) {
    		print('[');
    		Iterator<Expression> i = node.expressions().iterator();
    		while (i.hasNext()) {
    			Expression expr = i.next();
    			expr.accept(this);
    			if (i.hasNext()) {
    				print(',');
    				printSpace();
    			}
    		}
    		print(']');
    		return false;
    	}

    	/**
    	 * A receiver is printed followed by a dot. An unqualified call gets Name. for a static
    	 * method or this. for an instance method of the enclosing class, inherited ones included
    	 * through the copied set. The method name itself is printed by processMethodInvocation and
    	 * does not go through the JS stripping.
    	 */
    	public boolean visit(MethodInvocation node) {
    		if (node.getExpression() != null) {
        		node.getExpression().accept(this);
    			print('.');
    		} else {
				Set<String> smethods = staticMethods.get(enclosingClassName);
				Set<String> cmethods = classMethods.get(enclosingClassName);
    			if (smethods != null && smethods.contains(getName(node))) {
    				print(enclosingClassName);
    				print('.');
    			} else if (cmethods != null && cmethods.contains(getName(node))) {
    				print("this.");
    			}
    		}
    		processMethodInvocation(getName(node), node.arguments());
    		return false;
    	}

    	// Single-argument helper calls (_, _Fn, _S, _N, _R, _A) are translated inline
    	@SuppressWarnings("unchecked")
		private void processMethodInvocation(String name, List<Expression> arguments) {
    		// For example, _("foo") prints foo, _R("a+b") prints /a+b/, _R(expr) prints new
    		// RegExp(expr), and _N(x) or _A(x) print just x. A _, _Fn or _S call whose argument is
    		// not a string literal, and any other underscore name, falls through to an ordinary
    		// call.
    		if (name.startsWith("_") && arguments.size() == 1) {
    			Object arg = arguments.get(0);
    			if ("_".equals(name) || "_Fn".equals(name) || "_S".equals(name)) {
    				if (arg instanceof StringLiteral) {
    					StringLiteral funcName = (StringLiteral)arg;
	    				print(funcName.getLiteralValue());
		    			return;
    				}
    			} else 	if ("_N".equals(name)) {
    				Expression expression = (Expression)arg;
    				expression.accept(this);
    				return;
    			} else if ("_R".equals(name)) {
    				if (arg instanceof StringLiteral) {
    					StringLiteral regex = (StringLiteral)arg;
 	    				print('/');
   						print(regex.getLiteralValue());
   						print('/');
    				} else {
    					Expression expression = (Expression)arg;
	    				print("new RegExp(");
	    				expression.accept(this);
	    				print(')');
    				}
    				return;
    			} else if ("_A".equals(name)) {
    				Expression expression = (Expression)arg;
    				expression.accept(this);
    				return;
    			}
    		}
    		print(name);
			print('(');
			Iterator<Expression> i = arguments.iterator();
			while (i.hasNext()) {
				Expression expr = i.next();
				expr.accept(this);
				if (i.hasNext()) {
					print(',');
					printSpace();
				}
			}
			print(')');
    	}
    	
    	/**
    	 * super.show(a) becomes $super(a), which relies on the $super parameter that
    	 * processMethodDeclaration adds when the class has a JavaScript parent. The Java method
    	 * name is not printed.
    	 */
    	public boolean visit(SuperMethodInvocation node) {
    		processMethodInvocation("$super", node.arguments());
    		return false;
    	}

    	public boolean visit(ArrayAccess node) {
    		node.getArray().accept(this);
    		print('[');
    		node.getIndex().accept(this);
    		print(']');
    		return false;
    	}

    	public boolean visit(ConditionalExpression node) {
    		node.getExpression().accept(this);
    		printSpace();
    		print('?');
    		printSpace();
    		node.getThenExpression().accept(this);
    		printSpace();
    		print(':');
    		printSpace();
    		node.getElseExpression().accept(this);
    		return false;
    	}

    	/**
    	 * JDT stores a + b + c as one node with c as an extended operand, so the operator is
    	 * repeated before each extra operand. Operators are printed as Java text.
    	 */
    	@SuppressWarnings("unchecked")
		public boolean visit(InfixExpression node) {
    		node.getLeftOperand().accept(this);
    		printSpace();
    		print(node.getOperator().toString());
    		printSpace();
    		node.getRightOperand().accept(this);
    		if (node.hasExtendedOperands()) {
    			Iterator<Expression> i = node.extendedOperands().iterator();
    			while (i.hasNext()) {
    				Expression expr = i.next();
    				printSpace();
    				print(node.getOperator().toString());
    				printSpace();
    				expr.accept(this);
    			}
    		}
    		return false;
    	}

    	/**
    	 * Returning true lets the default traversal print the operand first; endVisit then appends
    	 * the operator, so i++ prints as i++, or i ++ when pretty.
    	 */
    	public boolean visit(PostfixExpression node) {
    		return true;
    	}
    	
    	public void endVisit(PostfixExpression node) {
    		printSpace();
    		print(node.getOperator().toString());
    	}

    	/**
    	 * The operator is printed before the default traversal renders the operand, so -x prints
    	 * as -x, or - x when pretty.
    	 */
    	public boolean visit(PrefixExpression node) {
    		print(node.getOperator().toString());
    		printSpace();
    		return true;
    	}

    	/**
    	 * The cast is dropped and only the operand is printed: (String) o becomes o.
    	 */
    	public boolean visit(CastExpression node) {
    		node.getExpression().accept(this);
    		return false;
    	}

    	/**
    	 * The right side prints as the type's simple name, for example x instanceof java.util.List
    	 * gives x instanceof List.
    	 */
    	public boolean visit(InstanceofExpression node) {
    		node.getLeftOperand().accept(this);
    		print(" instanceof ");
    		print(getName(node.getRightOperand()));
    		return false;
    	}
    	
    	/**
    	 * Used for for-loop initializers. Unlike the statement form, it does not record the
    	 * declared names in localFields.
    	 */
    	@SuppressWarnings("unchecked")
		public boolean visit(VariableDeclarationExpression node) {
			print("var ");
    		Iterator<VariableDeclarationFragment> i = node.fragments().iterator();
			while (i.hasNext()) {
				VariableDeclarationFragment var = i.next();
				print(var.getName().getIdentifier());
				if (var.getInitializer() != null) {
					printSpace();
					print('=');
					printSpace();
					var.getInitializer().accept(this);
				}
				if (i.hasNext()) {
					print(',');
				}
			}
    		return false;
    	}

		public String getEnclosingClassName() {
			return enclosingClassName;
		}

		public void setEnclosingClassName(String enclosingClassName) {
			this.enclosingClassName = enclosingClassName;
		}

    } // End of JavaScriptExpressionVisitor class
    
    /**
     * Base class for both visitors. It holds the shared writer and a generate switch that every
     * print helper checks, so a disabled visitor still traverses and fills the maps but writes
     * nothing. Whitespace helpers also depend on the outer pretty flag.
     */
    private class GeneratorVisitor extends ASTVisitor {
    	
		/**
		 * Turned off for library and basic-type sources and turned back on by each reset.
		 */
		private boolean generate = true;
    	
    	protected final PrintWriter out; 
    	
    	public GeneratorVisitor(PrintWriter out) {
    		this.out = out;
    	}
    	
    	public void disableGenerator() {
    		this.generate = false;
    	}
    	
    	public void enableGenerator() {
    		this.generate = true;
    	}
    	
    	/**
    	 * Returns only the first declared name: for int a, b; it gives a.
    	 */
    	protected String getName(FieldDeclaration node) {
    		return ((VariableDeclaration)node.fragments().get(0)).getName().getIdentifier();
    	}

    	protected String getName(MethodDeclaration node) {
    		return node.getName().getIdentifier();
    	}

    	protected String getName(VariableDeclaration node) {
    		return node.getName().getIdentifier();
    	}

    	protected String getName(MethodInvocation node) {
    		return node.getName().getIdentifier();
    	}

    	protected String getName(SuperMethodInvocation node) {
    		return node.getName().getIdentifier();
    	}

    	protected String getName(FieldAccess node) {
    		return node.getName().getIdentifier();
    	}

    	protected String getName(TypeDeclaration node) {
    		return node.getName().getIdentifier();
    	}

    	/**
    	 * Returns the last identifier of a simple or qualified type, so java.util.List gives List.
    	 * Other kinds such as arrays or parameterized types fall back to toString, for example
    	 * "List<String>".
    	 */
    	protected String getName(Type type) {
    		if (type.isSimpleType()) {
    			SimpleType stype = (SimpleType)type;
    			Name typeName = stype.getName();
    			if (typeName.isSimpleName()) {
    				SimpleName sname = (SimpleName)typeName;
    				return sname.getIdentifier();
    			}
    			QualifiedName sname = (QualifiedName)typeName;
				return sname.getName().getIdentifier();
    		} else if (type.isQualifiedType()) {
    			QualifiedType qtype = (QualifiedType)type;
    			return qtype.getName().getIdentifier();
    		}
    		return type.toString();
    	}

	    /**
	     * Tests the STATIC bit of the declaration's modifier flags.
	     */
	    protected boolean isStatic(BodyDeclaration node) {
			if ((node.getModifiers() & Modifier.STATIC) != 0) {
				return true;
			}
			return false;
		}
	    
	    @SuppressWarnings("unchecked")
		protected boolean containsJavadocTag(BodyDeclaration node, String tagName) {
			Javadoc javadoc = node.getJavadoc();
			if (javadoc != null) {
				Iterator<TagElement> i = javadoc.tags().iterator();
				while (i.hasNext()) {
					TagElement tag = i.next();
					if (tag.getTagName().equals(tagName)) {
						return true;
					}
				}
			}
			return false;
		}
	    
	    @SuppressWarnings("unchecked")
		protected boolean hasAnnotation(BodyDeclaration node, Class<?> annnotation) {
	    	for (Iterator<IExtendedModifier> modifiers = node.modifiers().iterator();modifiers.hasNext();) {
	    		IExtendedModifier modifier = modifiers.next();
	    		if (modifier.isAnnotation()) {
	    			Annotation annotation = (Annotation)modifier;
	    			if (annnotation.getSimpleName().equals(annotation.getTypeName().getFullyQualifiedName())) {
	    				return true;
	    			}
	    		}
	    	}
	    	return false;
	    }
	    
	    /**
	     * All three print overloads write only while generate is on.
	     */
	    protected void print(String text) {
	    	if (generate) {
	    		out.print(text);
	    	}
	    }
	    
	    protected void print(char c) {
	    	if (generate) {
	    		out.print(c);
	    	}
	    }
	    
	    protected void print(Object value) {
			if (generate) {
	    		out.print(value);
			}
	    }
	    
		protected void println() {
			if (generate) {
				out.println();
			}
		}
		
	    /**
	     * Starts a new line at the current indentation, and only in pretty mode.
	     */
	    protected void printNewLine() {
	    	if (pretty) {
	    		println();
				print(indentation);
			}
	    }
	    
	    protected void printSpace() {
	    	if (pretty) {
	    		print(' ');
			}
	    }
	    
	    protected void printTabs() {
	    	if (pretty) {
				print(indentation);
			}
	    }
    	
    } // End of GeneratorVisitor class
	
    /**
     * Indentation is tracked only in pretty mode; unindent never goes below level zero.
     */
    protected void indent() {
    	if (pretty) {
    		indentLevel++;
    		newIndentation();
    	}
    }
    
    protected void unindent() {
    	if (pretty && indentLevel > 0) {
    		indentLevel--;
    		newIndentation();
    	}
    }
    
    /**
     * Collects every annotation on the type whose written name equals the class's simple name,
     * using the same rule as hasAnnotation. It returns an empty list when there is none.
     */
    @SuppressWarnings("unchecked")
	protected List<Annotation> getAnnotation(TypeDeclaration node, Class<?> annnotation) {
    	List<Annotation> result = CollectionUtils.newList();
    	for (Iterator<IExtendedModifier> modifiers = node.modifiers().iterator(); modifiers.hasNext();) {
    		IExtendedModifier modifier = modifiers.next();
    		if (modifier.isAnnotation()) {
    			Annotation annotation = (Annotation) modifier;
    			if (annnotation.getSimpleName().equals(annotation.getTypeName().getFullyQualifiedName())) {
    				result.add(annotation);
    			}
    		}
    	}
    	return result;
	}
 
    /**
     * Two spaces per level; for example, level 3 gives six spaces.
     */
    protected void newIndentation() {    	
    	StringBuilder buffer = new StringBuilder(indentLevel * 2);
    	for(int i=0; i < indentLevel; i++) {
    		buffer.append("  ");
    	}
    	indentation = buffer.toString();
    }
    
    public boolean isPretty() {
		return pretty;
	}

	public void setPretty(boolean pretty) {
		this.pretty = pretty;
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}
	
	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	/**
	 * Writes straight to the writer, bypassing the generate flag and pretty. It builds a
	 * Test.Unit.Runner that refers by name to setUpTests and tearDownTests. Because each testCalls
	 * entry ends with ",\n", the teardown line follows the last entry directly.
	 */
	private void printTests(PrintWriter out) {
		out.println();
		out.print("Event.observe(window, 'load', function() {");
		out.println();
		
		out.print("  mvc.setDebug(true);");
		out.println();
		
		out.print("  new Test.Unit.Runner({");
		out.println();
		out.print("    setup: setUpTests,");
		out.println();
		out.print(typeVisitor.testCalls.toString());
		out.print("    teardown: tearDownTests");
		out.println();
		out.print("  });");
		out.println();
		out.print("});");
		out.println();
	}

	public void setLibraryDir(File libraryDir) {
		this.libraryDir = libraryDir;
	}
	
	/**
	 * Copies in 4096-byte chunks until read returns -1, then closes both streams, so the caller
	 * must not reuse them.
	 */
	private static void copyInputStream(InputStream in, OutputStream out)	throws IOException
    {
      byte[] buffer = new byte[4096];
      int len;

      while((len = in.read(buffer)) >= 0)
        out.write(buffer, 0, len);

      in.close();
      out.flush();
      out.close();
    }
	
	/**
	 * Recreates the jar's entries under targetDir: directory entries are created, and file entries
	 * are copied into files resolved by entryFile. The jar is closed after the last entry.
	 */
	private final void unzip(ZipFile zipFile, File targetDir) throws IOException {
	    Enumeration<? extends ZipEntry> entries = zipFile.entries();
	    while (entries.hasMoreElements()) {
	      ZipEntry entry = entries.nextElement();
	      if (entry.isDirectory()) {
	        FileUtils.forceMkdir(entryFile(targetDir, entry.getName()));
	        continue;
	      }
	      copyInputStream(zipFile.getInputStream(entry),
	          new BufferedOutputStream(new FileOutputStream(entryFile(targetDir, entry.getName()))));
	    }
	    zipFile.close();
	  }

	/**
	 * Resolves an entry name against the canonical target directory and throws IOException if the
	 * canonical result is neither that directory nor inside it; for example, "../x.js" under /libs
	 * resolves to /x.js and is rejected. Appending the separator keeps a sibling such as
	 * /libsOther from matching the /libs prefix.
	 */
	private static File entryFile(File targetDir, String name) throws IOException {
	    String base = targetDir.getCanonicalPath();
	    File file = new File(base, name);
	    String path = file.getCanonicalPath();
	    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
	    if (!path.equals(base) && !path.startsWith(prefix)) {
	      throw new IOException("Entry is outside of the target directory: " + name);
	    }
	    return file;
	  }
}
