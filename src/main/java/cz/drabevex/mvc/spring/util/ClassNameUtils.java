/*
 * Derives a fully qualified class name from a Spring Resource that points at a .class file.
 * getClassNameFromResource chooses a strategy by resource type: classpath resources use their
 * path, URL resources their external form, unreadable context or file-system resources their path,
 * and any other readable resource is parsed for class metadata through one shared caching reader.
 * Jar URLs are split at '!', while other paths are cut after the base directory. Each path
 * strategy ends in pathToClassName, which strips .class and turns slashes into dots.
 */
package cz.drabevex.mvc.spring.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.ContextResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;

/**
 * ClassNameUtils.
 */
public final class ClassNameUtils {

	/**
	 * An IOException from URL access or class reading is wrapped in BeanDefinitionStoreException;
	 * the path helpers throw that exception type themselves.
	 */
	public static String getClassNameFromResource(Resource resource, String baseDir) {
		try {
			String className;
			if (log.isDebugEnabled()) {
				log.debug("RESOURCE: " + resource.getDescription() + ", type=" + resource.getClass().getName());
			}
			// ClassPathResource and UrlResource are tested before readability, so neither ever
			// reaches the metadata reader.
			if (resource instanceof ClassPathResource) {
				className = pathToClassName(((ClassPathResource) resource).getPath());
			} else if (resource instanceof UrlResource) {
				className = getClassNameFromFilePath(((UrlResource) resource).getURL().toExternalForm(), baseDir);
			} else if (!resource.isReadable()) {
				className = getClassNameFromReadOnlyResource(resource, baseDir);
			} else {
				MetadataReader metadataReader = metadataReaderFactory.getMetadataReader(resource);
				className = metadataReader.getClassMetadata().getClassName();
			}
			return className;
		} catch (IOException ex) {
			throw new BeanDefinitionStoreException("Failed to read candidate component class: " + resource, ex);
		}
	}

	/**
	 * Only ContextResource and FileSystemResource paths can be resolved; any other unreadable
	 * resource is rejected with BeanDefinitionStoreException.
	 */
	private static String getClassNameFromReadOnlyResource(Resource resource, String baseDir) {
		String className;
		if (resource instanceof ContextResource) {
			className = getClassNameFromRelativePath(((ContextResource) resource).getPathWithinContext(), baseDir);
		} else if (resource instanceof FileSystemResource) {
			className = getClassNameFromFilePath(((FileSystemResource) resource).getPath(), baseDir);
		} else {
			throw new BeanDefinitionStoreException("Cannot resolve candidate component class: " + resource);
		}
		return className;
	}

	/**
	 * Example: jar:file:/libs/app.jar!/com/acme/Foo.class takes the text after the first '!',
	 * /com/acme/Foo.class, which becomes com.acme.Foo; other paths are cut at the base directory
	 * instead.
	 */
	static String getClassNameFromFilePath(String filePath, String baseDir) {
		String className;
		if (filePath.startsWith("jar:file:") && filePath.indexOf('!') != -1) {
			className = pathToClassName(filePath.substring(filePath.indexOf('!') + 1));
		} else {
			className = getClassNameFromRelativePath(filePath, baseDir);
		}
		return className;
	}

	/**
	 * Cuts at the last occurrence of the normalized base dir: /work/classes/com/acme/Foo.class
	 * with baseDir /classes/ (normalized to classes) leaves /com/acme/Foo.class, giving
	 * com.acme.Foo; with a blank or null base dir the whole path is converted, leading directories
	 * included.
	 */
	static String getClassNameFromRelativePath(String classNamePath, String baseDir) {
		String base = normalizePath(baseDir);
		if (StringUtils.isNotBlank(base) && classNamePath.indexOf(base) != -1) {
			return pathToClassName(classNamePath.substring(classNamePath.lastIndexOf(base) + base.length()));
		}
		return pathToClassName(classNamePath);
	}

	/**
	 * Resolves . and .. segments, switches platform separators to '/' and drops one leading slash;
	 * null or empty input is returned as given.
	 */
	static String normalizePath(String filePath) {
		if (StringUtils.isNotEmpty(filePath)) {
			String path = Paths.get(filePath.trim()).normalize().toString();
			if (File.separatorChar != '/') {
				path = path.replace(File.separatorChar, '/');
			}
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			return path;
		}
		return filePath;
	}

	/**
	 * Needs .class somewhere in the path, else BeanDefinitionStoreException; the text is cut at
	 * the last .class, slashes become dots and a single leading dot is removed.
	 */
	static String pathToClassName(String filePath) {
		if (filePath.indexOf(".class") != -1) {
			String className = filePath.substring(0, filePath.lastIndexOf(".class")).replace('/', '.');
			if (className.startsWith(".")) {
				return className.substring(1);
			}
			return className;
		}
		throw new BeanDefinitionStoreException("Resource target is not class file: " + filePath);
	}

	private ClassNameUtils() {
		throw new AssertionError("Forbidden use of contructor!");
	}

	/**
	 * One caching factory shared by all calls, so class metadata read for a resource is reused on
	 * later lookups of the same resource.
	 */
	private static final MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(
			new PathMatchingResourcePatternResolver());

	private static final Log log = LogFactory.getLog(ClassNameUtils.class);

}
