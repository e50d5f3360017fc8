/*
 * Ant task that collects java sources through the inherited file scanning, plus library sources
 * from libraryDir, then runs JavascriptGenerator once to write destFile. A libraryDir ending in
 * ".jar" is extracted next to the jar, and the scan then runs over that folder. The pretty, global
 * and debug attributes are copied onto the generator, and any failure is rethrown as a
 * BuildException.
 */
package cz.drabevex.mvc.jsgenerator;

import cz.drabevex.mvc.generators.AbstractGeneratorTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;

/**
 * This Ant task transform java classes used in Javascript to javascript,
 * uses {@link JavascriptGenerator} to generate.
 */
public class JavascriptGeneratorTask extends AbstractGeneratorTask
{
	private File libraryDir;
	private File destFile;

	private final Set<Path> libraryFiles = new HashSet<>();

	@Override
	protected void initFiles()
	{
		super.initFiles();

		// libraryDir is optional; without it the generator receives an empty library set.
		if (libraryDir != null) {
			if (libraryDir.getName().endsWith(".jar")) {
				unzipLibraryJar();
			}

			final DirectoryScanner ds = getDirectoryScanner(libraryDir);
			addLibraryFiles(ds.getIncludedFiles());
		}
	}

	private void unzipLibraryJar()
	{
		try (JarFile libraryJar = new JarFile(libraryDir)) {
			final String libPath = libraryDir.getCanonicalPath();
			// libraryDir becomes the jar's parent folder, cut at the last '/' or '\' of the
			// canonical path, so "/libs/core.jar" becomes "/libs". The later scan then covers that
			// whole folder, not only the jar's entries.
			libraryDir = new File(libPath.substring(0, Math.max(libPath.lastIndexOf('/'), libPath.lastIndexOf('\\'))));
			unzip(libraryJar, libraryDir);
		} catch (IOException e) {
			throw new BuildException(e);
		}
	}

	@Override
	protected void checkParameters()
	{
		super.checkParameters();

		// A path ending in ".jar" passes even though it is not a directory, because initFiles
		// extracts it.
		if (libraryDir != null && !libraryDir.isDirectory() && !libraryDir.getName().endsWith(".jar")) {
			throw new BuildException(
				" libraryDir file \"" + libraryDir + "\" does not exist " + "or is not a directory", getLocation());
		}

		checkAttr("destFile", destFile);
	}

	private void addLibraryFiles(final String[] added)
	{
		if (ArrayUtils.isNotEmpty(added)) {
			final Path basePath = libraryDir.toPath();

			for (String file : added) {
				// Scanner results are relative to libraryDir, so they are resolved against it to
				// get full paths.
				libraryFiles.add(basePath.resolve(file));
			}
		}
	}

	@Override
	protected void resetFileLists()
	{
		super.resetFileLists();
		
		// Clearing prevents library paths from a previous scan from being passed again.
		libraryFiles.clear();
	}

	protected void generate()
	{
		try {
			// The task's own settings replace the generator's defaults, so pretty output is off
			// unless the attribute is set.
			JavascriptGenerator gen = new JavascriptGenerator(files, libraryFiles)
				.setGlobal(global).setPretty(pretty).setDebug(debug);
			gen.generate(destFile.toPath());
		} catch (Exception e) {
			e.printStackTrace();
			throw new BuildException("Generation of JavaScript failed", e);
		}
	}

	public void setLibraryDir(File libraryDir)
	{
		this.libraryDir = libraryDir;
	}

	/**
	 * Unzip all entries of the zip file into the target directory and close the zip file.
	 */
	private static void unzip(ZipFile zipFile, File targetDir) throws IOException
	{
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		// Both sides are normalized so that ".." segments are resolved before the startsWith
		// comparison.
		final Path targetPath = targetDir.toPath().normalize();
		
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			final Path path = targetPath.resolve(entry.getName()).normalize();

			// refuse entries that would be written outside of the target directory
			if (!path.startsWith(targetPath)) {
				throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
			}

			if (entry.isDirectory()) {
				Files.createDirectories(path);
			} else {
				// Existing files at the target path are overwritten.
				Files.createDirectories(path.getParent());
				try (InputStream in = zipFile.getInputStream(entry)) {
					Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}

		zipFile.close();
	}

	//--------------------------------------------------------------------------------

	private boolean pretty = false;

	/**
	 * Is generated {@link #pretty} file? Default is false.
	 */
	public boolean isPretty()
	{
		return pretty;
	}

	public void setPretty(boolean pretty)
	{
		this.pretty = pretty;
	}

	private boolean global = false;

	/**
	 * Is every class generated as global javascript? Default is false.
	 */
	public boolean isGlobal()
	{
		return global;
	}

	public void setGlobal(boolean global)
	{
		this.global = global;
	}

	private boolean debug = true;

	/**
	 * Is debug output generated? Default is true.
	 */
	public boolean isDebug()
	{
		return debug;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}
	
	public void setCustom(boolean custom)
	{
		// nothing here
	}

	public void setDestFile(File destFile)
	{
		this.destFile = destFile;
	}

	public void setBaseDir(File src)
	{
		this.baseDir = src;
	}
}
