/*
 * Turns registered java sources into javascript written to a single output. Classes are registered
 * as sources or libraries, and generate then walks the registry in name order. For each class
 * still to be generated, its dependencies are handled first and recursively: library dependencies
 * are only parsed to fill their metadata, while source dependencies are generated into the same
 * output ahead of the class that needs them. Each class is parsed into an AST. Unless the class is
 * global, a metadata loader visitor fills its metadata and marks it loaded before the printing
 * visitor runs. The pretty, global and debug flags are read during generate.
 */
package cz.drabevex.mvc.jsgenerator;

import cz.drabevex.mvc.jdt.ASTUtils;
import cz.drabevex.mvc.js.annotations.GlobalJavascript;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.FileUtils;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Set;

import org.eclipse.jdt.core.dom.ASTNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * The javascript generator class convert set of java source files to javascript.
 * For each source file the dependencies are loaded (or generated) first, then the class
 * metadata is loaded to the registry and the javascript is generated.
 */
public class JavascriptGenerator
{
	private final JavascriptClassMetadataRegistry registry = new JavascriptClassMetadataRegistry();

	public JavascriptGenerator()
	{
	}

	public JavascriptGenerator(Path file)
	{
		addSource(file);
	}

	/**
	 * Generator with sets of java source files and java source library files for dependencies.
	 */
	public JavascriptGenerator(Set<Path> files, Set<Path> libraryFiles)
	{
		addSources(files);
		addLibs(libraryFiles);
	}

	public final JavascriptGenerator addSource(String source)
	{
		// Every call uses the same fixed name, so a second call replaces the source added by the
		// first.
		return addSource("", source);
	}

	public final JavascriptGenerator addSource(String name, String source)
	{
		registry.addSource(name, source);
		return this;
	}

	public final JavascriptGenerator addSource(Path file)
	{
		registry.addSource(file);
		return this;
	}

	public final JavascriptGenerator addSources(Collection<Path> files)
	{
		for (Path file : files) {
			registry.addSource(file);
		}

		log.debug("added " + files.size() + " source js files");

		return this;
	}

	public final JavascriptGenerator addLibrary(Path file)
	{
		registry.addLibrary(file);
		return this;
	}

	public final JavascriptGenerator addLibrary(String name, String lib)
	{
		registry.addLibrary(name, lib);
		return this;
	}

	public final JavascriptGenerator addLibs(Collection<Path> libs)
	{
		for (Path file : libs) {
			registry.addLibrary(file);
		}

		log.debug("added " + libs.size() + " library js files");

		return this;
	}

	//--------------------------------------------------------------------------------

	public void generate(Path destFile) throws IOException
	{
		// An empty registry fails with IllegalStateException before the destination file is
		// opened.
		Assert.state(!registry.isEmpty(), "Missing sources");

		// The writer is closed even when generation throws, and whatever was already written stays
		// in the file.
		try (Writer out = Files.newBufferedWriter(destFile, StandardCharsets.UTF_8)) {
			generateJavascriptFile(out);
		}
	}

	public void generate(StringBuilder out) throws IOException
	{
		Assert.state(!registry.isEmpty(), "Missing sources");

		generateJavascriptFile(out);
	}

	//--------------------------------------------------------------------------------
	// generate java file visitor

	/**
	 * Generate javascript for all registered classes that are neither libraries nor already loaded.
	 */
	private void generateJavascriptFile(Appendable out) throws IOException
	{
		for (JavascriptClassMetadata md : registry)
		{
			// Classes that were loaded as dependencies of an earlier class are skipped here, so
			// they are not output a second time.
			if (md.generate()) {
				generateJavascriptClass(md, out);
			}
		}
	}

	/**
	 * Process one metadata with source type generate only file, library just load metadata.
	 */
	private void generateJavascriptClass(JavascriptClassMetadata md, Appendable out) throws IOException
	{
		// Library entries reach this point only through dependency resolution, because the
		// top-level loop excludes libraries.
		if (md.isLibrary()) {
			loadClass(md);
		} else {
			loadAndGenerateClass(md, out);
		}
	}

	/**
	 * Load class to created metadata, don't generate anything.
	 */
	private void loadClass(JavascriptClassMetadata md)
	{
		log.debug("load js class: " + md.getName());

		if (md.getPath() != null) {
			loadClass(md.getPath(), md);
		} else {
			loadClass(md.getSource(), md);
		}
	}

	/**
	 * Method is called from {@link #generateJavascriptClass(JavascriptClassMetadata, Appendable)}.
	 * Loads the class from its file or source, loads and generates its dependencies and generates the class.
	 */
	private void loadAndGenerateClass(JavascriptClassMetadata md, Appendable out) throws IOException
	{
		log.debug("generate js class: " + md.getName());

		if (md.getPath() != null) {
			loadAndGenerateClass(md.getPath(), md, out);
		} else {
			loadAndGenerateClass(md.getSource(), md, out);
		}
	}

	private void loadClass(String name)
	{
		final JavascriptClassMetadata md = registry.get(name);

		// Names that are not registered are ignored, and classes that are already loaded are not
		// parsed again.
		if (md != null && !md.isLoaded()) {
			loadClass(md);
		}
	}

	private void loadAndGenerateClass(String name, Appendable out) throws IOException
	{
		final JavascriptClassMetadata md = registry.get(name);

		if (md != null && !md.isLoaded()) {
			generateJavascriptClass(md, out);
		}
	}

	private void loadClass(Path classFile, JavascriptClassMetadata md)
	{
		final String source = FileUtils.getSource(classFile.toFile());
		loadClass(source, md);
	}

	private void loadAndGenerateClass(Path classFile, JavascriptClassMetadata md, Appendable out) throws IOException
	{
		final String source = FileUtils.getSource(classFile.toFile());
		loadAndGenerateClass(source, md, out);
	}

	private void loadClass(String source, JavascriptClassMetadata md)
	{
		final ASTNode ast = ASTUtils.parseSource(source);

		// Marked before its dependencies load, so a dependency that refers back to this class does
		// not load it again; this also stops the class from being loaded or generated again.
		md.loaded();

		// Dependencies are loaded first, so their entries are filled in the registry before this
		// class is visited.
		loadDeps(ast);

		ast.accept(new JavaScriptJavaFileMetadataLoader(registry, md));
	}

	private void loadAndGenerateClass(String source, JavascriptClassMetadata md, Appendable out) throws IOException
	{
		// A fresh printer wraps the shared output for every class, so pretty indentation starts at
		// level zero each time.
		final JavascriptPrint printer = pretty ? new PrettyJavascriptPrint(out) : new DefaultJavascriptPrint(out);
		final ASTNode ast = ASTUtils.parseSource(source);

		// Marked before its dependencies are generated, so a dependency that refers back to this
		// class does not generate it again.
		md.loaded();

		// Dependencies are written to the output before this class, so their code comes first.
		loadAndGenerateDeps(ast, out);

		// Global mode comes either from the generator-wide flag or from the GlobalJavascript
		// annotation on the type. It uses a single visitor that receives this metadata and prints
		// directly.
		if (global || ASTUtils.hasTypeAnnotation(ast, GlobalJavascript.class)) {
			ast.accept(new GlobalJavaScriptJavaFileVisitor(registry, md, printer, debug));
		} else {
			ast.accept(new JavaScriptJavaFileMetadataLoader(registry, md));

			ast.accept(new JavaScriptJavaFileVisitor(registry, printer, debug));
		}
	}

	private void loadDeps(ASTNode ast)
	{
		log.debug("load deps");
		
		for (String name : GeneratorUtils.getDeps(ast)) {
			loadClass(name);
		}
	}

	private void loadAndGenerateDeps(ASTNode ast, Appendable out) throws IOException
	{
		log.debug("load and generate deps");
		
		for (String name : GeneratorUtils.getDeps(ast)) {
			loadAndGenerateClass(name, out);
		}
	}

	/**
	 * Defaults to pretty output; the Ant task always overwrites it with its own setting.
	 */
	private boolean pretty = true;

	/**
	 * Is generated {@link #pretty} file? Default is true.
	 */
	public boolean isPretty()
	{
		return pretty;
	}

	public JavascriptGenerator setPretty(boolean pretty)
	{
		this.pretty = pretty;
		return this;
	}

	private boolean global = false;

	/**
	 * Is every class generated as global javascript? Default is false.
	 */
	public boolean isGlobal()
	{
		return global;
	}

	public JavascriptGenerator setGlobal(boolean global)
	{
		this.global = global;
		return this;
	}

	/**
	 * Passed unchanged to every visitor that is created.
	 */
	private boolean debug = true;

	/**
	 * Is debug output generated? Default is true.
	 */
	public boolean isDebug()
	{
		return debug;
	}

	public JavascriptGenerator setDebug(boolean debug)
	{
		this.debug = debug;
		return this;
	}

	public JavascriptClassMetadataRegistry getRegistry()
	{
		return registry;
	}

	//--------------------------------------------------------------------------------

	public static final Set<String> BASIC_TYPES = CollectionUtils.newSet(
		"Element", "HTMLElement", "HTMLNode", "JSObject");

	private static final Logger log = LoggerFactory.getLogger(JavascriptGenerator.class);
}
