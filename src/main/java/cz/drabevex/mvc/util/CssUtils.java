/*
 * Recolours the CSS files in a directory from a skin properties file. Each property key names a
 * colour slot that the CSS marks with a comment, and the hex colour written after that comment is
 * replaced by the property value. The replacements are built once as a map from pattern to
 * replacement and passed to FileUtils.filterFile for every .css file except basic.css. The shorter
 * overloads default the skin file to colors.properties inside the input directory.
 */
package cz.drabevex.mvc.util;

import cz.drabevex.mvc.txt.RegexpLineFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Utility metody pro práci s CSS.
 * 
 *
 */
public final class CssUtils
{
	/**
	 * Updates CSS classes according to colour specified in the skin configuration file.
	 * 
	 * @param inputDir input/output directory
	 * @param skinFilePath skin configuration path
	 * @throws IOException 
	 */
	public static void updateColors(File inputDir, File skinFilePath) throws IOException
	{
		// load props
		Properties skinProps = new Properties();
		FileInputStream skinIn = new FileInputStream(skinFilePath);
		try
		{
			skinProps.load(skinIn);
		}
		finally
		{
			skinIn.close();
		}
	
		// get keys
		Set<String> keys = skinProps.stringPropertyNames();

		Map<String,String> replacementMap = CollectionUtils.newMap();
		
		for(String key: keys)
		{
			replacementMap.put(
					"([/][*][ \\t]*"+key+"[ \\t]*[*][/][ \\t]*)([#][0-9a-fA-F]{3,6})",
					"$1"+skinProps.getProperty(key)
					);
		}

		FilenameFilter fileNameFilter = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				// Names are compared case-insensitively, so BASIC.CSS is skipped as well and
				// STYLE.CSS is accepted.
				if (name.equalsIgnoreCase("basic.css"))
					return false;
				
				return name.toLowerCase().endsWith(".css");
			}
		};		
		
		// File.list returns null when inputDir is not a readable directory, and this loop then
		// throws NullPointerException.
		for(final String fileName : inputDir.list(fileNameFilter))
		{
			FileUtils.filterFile(
				new File(inputDir, fileName),
				new RegexpLineFilter(replacementMap));
		}
	}
	
	public static void updateColors(File inputDir) throws IOException
	{
		updateColors(inputDir, new File(inputDir,"/colors.properties"));
	}
	
	public static void updateColors(String inputDir, String skinFilePath) throws IOException
	{
		updateColors(new File(inputDir), new File(skinFilePath));
	}
	
	public static void updateColors(String inputDir) throws IOException
	{
		updateColors(new File(inputDir), new File(inputDir,"/colors.properties"));
	}
	
	/**
	 * Forbidden utils constructor.
	 */
	private CssUtils()
	{
		throw new AssertionError("Forbidden use of contructor!");
	}
}
