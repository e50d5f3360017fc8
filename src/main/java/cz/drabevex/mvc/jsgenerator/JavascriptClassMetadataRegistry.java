/*
 * Keeps every known class metadata in a map sorted by name, so iteration yields the classes in
 * name order. Adding a second entry under the same name replaces the first. An unknown name gives
 * null from get and false from isLoaded.
 */
package cz.drabevex.mvc.jsgenerator;

import cz.drabevex.mvc.util.CollectionUtils;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;

/**
 * Registry of javascript class metadata.
 */
public class JavascriptClassMetadataRegistry implements Iterable<JavascriptClassMetadata>
{
	final Map<String, JavascriptClassMetadata> metadata = CollectionUtils.newSortedMap();

	/**
	 * Class with full name is already loaded?
	 */
	public boolean isLoaded(String name)
	{
		if (metadata.containsKey(name)) {
			return metadata.get(name).isLoaded();
		} else {
			return false;
		}
	}

	/**
	 * Get class metadata by full name.
	 */
	public JavascriptClassMetadata get(String name)
	{
		return metadata.get(name);
	}

	/**
	 * Add java source file and return if is library or source that need generation.
	 */
	public boolean addSource(Path file)
	{
		final JavascriptClassMetadata md = new JavascriptClassMetadata(file);
		metadata.put(md.getName(), md);
		
		// No library flag is passed here, so the result is true only when the file's base name is
		// one of the generator's basic types.
		return md.isLibrary();
	}

	/**
	 * Add java source with given name.
	 */
	public void addSource(String name, String source)
	{
		final JavascriptClassMetadata md = new JavascriptClassMetadata(name, source);
		metadata.put(name, md);
	}

	/**
	 * Add metadata by library source file.
	 */
	public void addLibrary(Path file)
	{
		final JavascriptClassMetadata md = new JavascriptClassMetadata(file, true);
		metadata.put(md.getName(), md);
	}

	/**
	 * Add metadata by library source with given name.
	 */
	public void addLibrary(String name, String source)
	{
		final JavascriptClassMetadata md = new JavascriptClassMetadata(name, source, true);
		metadata.put(name, md);
	}

	//--------------------------------------------------------------------------------

	@Override
	public Iterator<JavascriptClassMetadata> iterator()
	{
		return metadata.values().iterator();
	}

	public boolean isEmpty()
	{
		return metadata.isEmpty();
	}
}
