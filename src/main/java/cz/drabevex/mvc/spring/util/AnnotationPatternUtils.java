/*
 * Splits a list of context configuration locations into plain config, annotation-scan and XML
 * groups, and rewrites annotation locations into classpath class-file patterns.
 * parseConfigLocations counts each kind first, sizes the three arrays from those counts, then
 * fills them in one pass in createLocations. Annotation entries go through
 * resolveAnnotatedLocation, which may replace the ${mvc.base.package} placeholder with a value
 * read from mvc.properties files on the classpath; those files are loaded again for every
 * substitution, default files first and the custom file last. classPatternToResourcePattern does
 * the same dotted-to-path conversion for locations without the annotation prefix.
 */
package cz.drabevex.mvc.spring.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternUtils;

/**
 * Utilities for annotation and XML configuration location patterns.
 */
public final class AnnotationPatternUtils {

	public static final String ANNOTATION_PREFIX = "annotation";

	public static final int ANNOTATION_PREFIX_LEN = ANNOTATION_PREFIX.length();

	public static final String XML_SUFFIX = ".xml";

	public static final String CLASSPATH_PREFIX = "classpath";

	public static final String MVC_BASE_PACKAGE_PROP = "mvc.base.package";

	public static final String MVC_PRODUCT_PACKAGE_PROP = "product.package.name";

	public static final String MVC_BASE_PACKAGE_PLACEHOLDER = "${" + MVC_BASE_PACKAGE_PROP + "}";

	public static final String MVC_PRODUCT_PACKAGE_PLACEHOLDER = "${" + MVC_PRODUCT_PACKAGE_PROP + "}";

	public static final String MVC_CUSTOM_CONFIG_FILE_PATTERN = "classpath*:config/mvc.properties";

	public static final String MVC_DEFAULT_CONFIG_FILE_PATTERN = "classpath*:config/*/mvc.properties";

	/**
	 * Returned for null or empty input as three empty groups (config, annotation, XML); the arrays
	 * are one shared static instance, so writing into them would change every later result.
	 */
	static final String[][] EMPTY_LOCATIONS = new String[][] { new String[0], new String[0], new String[0] };

	public static String classPatternToResourcePattern(String location) {
		StringBuilder sb = new StringBuilder(location.length() + CLASSPATH_PREFIX.length() + 6);
		if (!ResourcePatternUtils.isUrl(location)) {
			sb.append(CLASSPATH_PREFIX).append(':');
		}
		sb.append(location.replace('.', '/').replace("/class", ".class"));
		if (location.endsWith("**")) {
			sb.append("/*");
		}
		if (!location.toLowerCase().endsWith(".class")) {
			sb.append(".class");
		}
		return sb.toString();
	}

	/**
	 * True for a non-null location that starts with the annotation prefix or that
	 * ResourcePatternUtils recognizes as a URL.
	 */
	public static boolean isAnnotationOrUrl(String resourceLocation) {
		return resourceLocation != null
				&& (resourceLocation.startsWith(ANNOTATION_PREFIX) || ResourcePatternUtils.isUrl(resourceLocation));
	}

	public static String[][] parseConfigLocations(ResourcePatternResolver resolver, String[] locations) {
		return parseConfigLocations(resolver, locations, false);
	}

	public static String[][] parseConfigLocations(ResourcePatternResolver resolver, String[] locations,
			boolean xmlLoc) {
		if (locations == null || locations.length == 0) {
			return EMPTY_LOCATIONS;
		}
		// Counts are taken on the untrimmed strings and fix each array's size; createLocations
		// matches trimmed strings, but its index checks keep every group within its counted size,
		// so an entry that matches only after trimming falls back to the config group.
		int annotationLocCount = getAnnotatedLocationsCount(locations);
		int xmlLocCount = xmlLoc ? getXmlLocationsCount(locations) : 0;
		int configLocCount = locations.length - annotationLocCount - xmlLocCount;
		// The config array gets at least one slot even when no plain location exists.
		String[] cfgLocations = new String[configLocCount > 0 ? configLocCount : 1];
		String[] annotationLocations = new String[annotationLocCount];
		String[] xmlLocations = new String[xmlLocCount];
		createLocations(resolver, locations, cfgLocations, annotationLocations, xmlLocations);
		// Runs after filling, when every entry went to the annotation or XML group, so the spare
		// config slot holds "/" instead of null.
		if (configLocCount == 0) {
			cfgLocations[0] = "/";
		}
		return new String[][] { cfgLocations, annotationLocations, xmlLocations };
	}

	/**
	 * Walks the input once in order, so each group keeps the original relative order of its
	 * entries.
	 */
	private static void createLocations(ResourcePatternResolver resolver, String[] locations, String[] cfgLocations,
			String[] annotationLocations, String[] xmlLocations) {
		int annotationIndex = 0;
		int cfgIndex = 0;
		int xmlIndex = 0;
		for (String loc : locations) {
			String location = loc.trim();
			if (annotationIndex < annotationLocations.length && location.startsWith(ANNOTATION_PREFIX)) {
				annotationLocations[annotationIndex++] = resolveAnnotatedLocation(resolver, location);
			} else if (xmlIndex < xmlLocations.length && location.toLowerCase().endsWith(XML_SUFFIX)) {
				xmlLocations[xmlIndex++] = location;
			} else if (cfgIndex < cfgLocations.length) {
				cfgLocations[cfgIndex++] = location;
			}
		}
	}

	private static String resolveAnnotatedLocation(ResourcePatternResolver resolver, String location) {
		StringBuilder sb = new StringBuilder(location.length() + ANNOTATION_PREFIX_LEN);
		sb.append(CLASSPATH_PREFIX);
		String resolvedLocation = resolveMvcPackage(resolver, location);
		String path = resolvedLocation.substring(ANNOTATION_PREFIX_LEN).replace('.', '/');
		// Turns a dotted .class ending back into a suffix: for x/Foo/class, length-6 cuts off
		// "/class" and length-5 keeps "class", giving x/Foo.class.
		if (path.toLowerCase().endsWith("/class")) {
			path = path.substring(0, path.length() - 6) + '.' + path.substring(path.length() - 5);
		}
		sb.append(path);
		if (resolvedLocation.endsWith("**")) {
			sb.append("/*");
		}
		// Tested on the resolved string, which still ends in .class when a single class file was
		// named, so no second suffix is appended.
		if (!resolvedLocation.toLowerCase().endsWith(".class")) {
			sb.append(".class");
		}
		return sb.toString();
	}

	private static int getAnnotatedLocationsCount(String[] locations) {
		int annotationLocCount = 0;
		for (String location : locations) {
			if (location.startsWith(ANNOTATION_PREFIX)) {
				annotationLocCount++;
			}
		}
		return annotationLocCount;
	}

	/**
	 * Case-insensitive, so A.XML also counts as an XML location.
	 */
	private static int getXmlLocationsCount(String[] locations) {
		int xmlLocCount = 0;
		for (String location : locations) {
			if (location.toLowerCase().endsWith(XML_SUFFIX)) {
				xmlLocCount++;
			}
		}
		return xmlLocCount;
	}

	/**
	 * Replaces every occurrence of the placeholder; the properties files are read only when the
	 * placeholder is present, and read again on each call.
	 */
	private static String resolveMvcPackage(ResourcePatternResolver resolver, String location) {
		if (location.contains(MVC_BASE_PACKAGE_PLACEHOLDER)) {
			String mvcPkg = resolveMvcPackage(resolver);
			return location.replace(MVC_BASE_PACKAGE_PLACEHOLDER, mvcPkg);
		}
		return location;
	}

	/**
	 * A null resolver or an IOException while finding or reading any file gives an empty package
	 * name.
	 */
	private static String resolveMvcPackage(ResourcePatternResolver resolver) {
		if (resolver != null) {
			try {
				Properties props = new Properties();
				loadDefaultMvcConfig(resolver, props);
				// Defaults load first, then custom config; later loads overwrite same keys, so
				// the custom file wins.
				loadMvcConfig(resolver, props);
				return resolveMvcPackage(props);
			} catch (IOException e) {
				return "";
			}
		}
		return "";
	}

	private static String resolveMvcPackage(Properties props) {
		String mvcPkg = props.getProperty(MVC_BASE_PACKAGE_PROP);
		// Falls back to an empty package name if no loaded file defines mvc.base.package.
		if (mvcPkg == null) {
			return "";
		}
		// A nested ${product.package.name} is filled from the same properties; e.g.
		// mvc.base.package=${product.package.name}.mvc with product.package.name=shop gives
		// shop.mvc.
		if (mvcPkg.contains(MVC_PRODUCT_PACKAGE_PLACEHOLDER)) {
			String pkgName = props.getProperty(MVC_PRODUCT_PACKAGE_PROP);
			mvcPkg = mvcPkg.replace(MVC_PRODUCT_PACKAGE_PLACEHOLDER, pkgName);
		}
		return mvcPkg;
	}

	/**
	 * The pattern matches an mvc.properties one directory below config in every classpath root;
	 * among those files, a key defined twice takes the value from the later one in the resolver's
	 * order.
	 */
	private static void loadDefaultMvcConfig(ResourcePatternResolver resolver, Properties props) throws IOException {
		loadProperties(props, resolver.getResources(MVC_DEFAULT_CONFIG_FILE_PATTERN));
	}

	private static void loadMvcConfig(ResourcePatternResolver resolver, Properties props) throws IOException {
		Resource[] resources = resolver.getResources(MVC_CUSTOM_CONFIG_FILE_PATTERN);
		loadProperties(props, resources);
	}

	/**
	 * A null or empty array loads nothing; each stream is closed before the next file opens, and
	 * an IOException on any file stops the remaining loads and propagates.
	 */
	private static void loadProperties(Properties props, Resource[] resources) throws IOException {
		if (resources != null && resources.length > 0) {
			for (Resource r : resources) {
				try (InputStream in = r.getInputStream()) {
					props.load(in);
				}
			}
		}
	}

	/**
	 * Throws so that even reflective instantiation fails.
	 */
	private AnnotationPatternUtils() {
		throw new UnsupportedOperationException("Cannot be instantiated!");
	}

}
