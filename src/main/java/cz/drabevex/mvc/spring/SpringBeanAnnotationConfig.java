/*
 * A Spring post-processor that runs during context startup and registers bean definitions for
 * annotated classes. It turns a location string into classpath resource patterns and hands every
 * matching resource to an AnnotationBeanDefinitionReader, which writes the definitions into the
 * registry. Spring first calls setApplicationContext and setBeanClassLoader. Then
 * postProcessBeanDefinitionRegistry, or postProcessBeanFactory if the registry callback never
 * came, runs processConfigBeanDefinitions at most once; two flags enforce this. If no locations
 * were given, they are read from the first config/mvc.properties on the classpath.
 */
package cz.drabevex.mvc.spring;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.PriorityOrdered;
import org.springframework.core.io.Resource;

/**
 * Registers bean definitions of annotated classes found at the configured class locations.
 * 
 * <p>
 * Locations are package names (e.g. <i>com.pkg.**</i>), <i>classpath</i> resource patterns or
 * <i>annotation:</i> prefixed class names. If no locations are set, they are read from property
 * <i>mvc.base.package</i> of <i>config/mvc.properties</i>; if still none, the whole classpath is scanned.
 * 
 * @see SpringBeans
 * @see SpringBean
 * @see SpringOverride
 * @see SpringFactory
 */
public class SpringBeanAnnotationConfig implements BeanDefinitionRegistryPostProcessor, ApplicationContextAware,
		BeanClassLoaderAware, PriorityOrdered {

	// logging ----------------------------------------------
	private static final Log log = LogFactory.getLog(SpringBeanAnnotationConfig.class);

	/**
	 * Set by the registry callback; postProcessBeanFactory checks it so the beans are not
	 * registered a second time.
	 */
	private boolean postProcessBeanDefinitionRegistryCalled = false;
	/**
	 * Set by postProcessBeanFactory; a later registry callback then throws instead of registering
	 * after the factory phase.
	 */
	private boolean postProcessBeanFactoryCalled = false;

	/**
	 * Must be set before any post-processing callback, because both processConfigBeanDefinitions
	 * and loadBeanDefinitions call getResources on it.
	 */
	private ApplicationContext context;
	private ClassLoader beanClassloader;

	/**
	 * Raw, unparsed location list separated by ';', ',', space, CR, LF or tab; null or empty means
	 * it is read from config/mvc.properties during processing.
	 */
	private String locations;

	// constructors -----------------------------------------

	/**
	 * Creates a new {@code SpringBeanAnnotationConfig} instance.
	 */
	public SpringBeanAnnotationConfig() {
	}

	/**
	 * Creates a new {@code SpringBeanAnnotationConfig} instance.
	 * 
	 * @param locs the locations of annotated classes, separated by ',', ';' or whitespace
	 */
	public SpringBeanAnnotationConfig(String locs) {
		// Only stores the string; splitting and rewriting wait until getAnnotatedClassLocations
		// runs at post-processing time.
		locations = locs;
	}

	// private parser ---------------------------------------

	/**
	 * Registers annotated beans in {@link BeanDefinitionRegistry}.
	 * 
	 * @param beanFactory registry the bean definitions are registered in
	 */
	private void loadMVCAnnotatedBeanDefinitions(BeanDefinitionRegistry beanFactory) {
		AnnotationBeanDefinitionReader beanDefinitionReader = new AnnotationBeanDefinitionReader(beanFactory);

		// The application context is the reader's resource loader, so the reader and the location
		// lookup below resolve resources the same way.
		beanDefinitionReader.setResourceLoader(context);
		beanDefinitionReader.setBeanClassLoader(beanClassloader);

		loadBeanDefinitions(beanDefinitionReader);
	}

	/**
	 * Loads the bean definitions using {@link AnnotationBeanDefinitionReader} class.
	 * 
	 * @param reader {@link AnnotationBeanDefinitionReader} instance
	 */
	private void loadBeanDefinitions(AnnotationBeanDefinitionReader reader) {
		if (log.isDebugEnabled()) {
			log.debug("load bean definitions");
		}

		String[] classLocations = getAnnotatedClassLocations();

		if (classLocations != null) {
			for (String loc : classLocations) {
				try {
					if (log.isDebugEnabled()) {
						log.debug("load beans from: " + loc);
					}

					// Each pattern is expanded by the context's resource resolver and all matches
					// are loaded in one call. An IOException becomes a
					// BeanDefinitionStoreException naming the location, which stops the loop and
					// fails context startup.
					reader.loadBeanDefinitions(context.getResources(loc));
				} catch (IOException e) {
					throw new BeanDefinitionStoreException("Cannot resolve location: " + loc, e);
				}
			}
		}
	}

	/**
	 * Creates array of locations that should be searched by the processor for annotated classes.
	 * If {@link #locations} is set, the locations are used otherwise the whole classpath is scanned.
	 * 
	 * @return array of locations
	 */
	private String[] getAnnotatedClassLocations() {
		String[] classLocations = null;

		if (locations != null && locations.length() != 0) {
			// Each run of separator characters splits, so "com.a;com.b" yields two entries that are
			// then rewritten in place.
			classLocations = locations.trim().split("[;, \r\n\t]+");

			for (int i = 0; i < classLocations.length; i++) {
				String loc = classLocations[i].trim();

				// The prefix keeps its optional star and colon. "annotation:com.pkg.Foo" becomes
				// "classpath:com.pkg.Foo.class" and "annotation*:com.pkg.Foo.class" becomes
				// "classpath*:com.pkg.Foo.class"; the dots stay as they are.
				if (loc.matches("annotation[*]?:.*")) {
					classLocations[i] = "classpath" + loc.substring(10) + (loc.endsWith(".class") ? "" : ".class");
				} else if (!loc.startsWith("classpath")) {
					// "classpath*:!" is MVCResourcePatternResolver's prefix: each class once, from the
					// first classpath root that holds it
					classLocations[i] = "classpath*:!" + loc.replace('.', '/')
							+ (loc.endsWith("*") ? ".class" : "/**/*.class");
				}
			}
		} else {
			// With no locations, every class file on the whole classpath is scanned.
			classLocations = new String[] { "classpath*:/**/*.class" };
		}

		return classLocations;
	}

	// BeanDefinitionRegistryPostProcessor implementation ---

	public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
		if (log.isDebugEnabled()) {
			log.debug("postProcessBeanDefinitionRegistry");
		}

		// Either earlier callback makes this one illegal, because the beans have already been
		// registered or the registry phase is over.
		if (postProcessBeanDefinitionRegistryCalled) {
			throw new IllegalStateException("postProcessBeanDefinitionRegistry already called for this post-processor");
		}

		if (postProcessBeanFactoryCalled) {
			throw new IllegalStateException("postProcessBeanFactory already called for this post-processor");
		}

		postProcessBeanDefinitionRegistryCalled = true;

		processConfigBeanDefinitions(registry);
	}

	/**
	 * Registers the annotated beans when {@link #postProcessBeanDefinitionRegistry(BeanDefinitionRegistry)} wasn't called.
	 */
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
		if (log.isDebugEnabled()) {
			log.debug("postProcessBeanFactory");
		}

		if (postProcessBeanFactoryCalled) {
			throw new IllegalStateException("postProcessBeanFactory already called for this post-processor");
		}

		postProcessBeanFactoryCalled = true;

		// If the registry callback already registered the beans, this call only records itself.
		if (!postProcessBeanDefinitionRegistryCalled) {
			// The cast requires the factory to also be a BeanDefinitionRegistry; otherwise a
			// ClassCastException is thrown.
			processConfigBeanDefinitions((BeanDefinitionRegistry) beanFactory);
		}
	}

	/**
	 * Resolves the locations if not set and registers all annotated beans found there.
	 */
	private void processConfigBeanDefinitions(BeanDefinitionRegistry registry) {
		// Locations from the constructor or setLocations take precedence; the properties file is
		// read only when neither gave a value.
		if (locations == null || locations.length() == 0) { // locations aren't yet defined
			try {
				Resource[] res = context.getResources("classpath*:config/mvc.properties");

				if (res != null && res.length > 0) { // file with properties found
					java.util.Properties props = new java.util.Properties();

					// Only the first matching file is read, even if several jars contain
					// config/mvc.properties.
					java.io.InputStream in = res[0].getInputStream();
					try {
						props.load(in);
					} finally {
						in.close();
					}
					// A missing property leaves locations null, so the whole classpath is scanned.
					locations = props.getProperty("mvc.base.package");

					// Placeholder substitution: mvc.base.package=${product.package.name}.web with
					// product.package.name=com.example gives com.example.web.
					if (locations != null && locations.contains("${product.package.name}")) {
						String pkgName = props.getProperty("product.package.name");

						locations = locations.replace("${product.package.name}", pkgName);
					}

					if (log.isDebugEnabled()) {
						log.debug("locations=" + locations);
					}
				}
			} catch (IOException e) {
				// unreadable properties are ignored, default locations are used
			}
		}

		// Runs even when the properties could not be read, falling back to the default locations.
		loadMVCAnnotatedBeanDefinitions(registry);
	}

	// ApplicationContextAware implementation ---------------

	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		context = ctx;
	}

	// BeanClassLoaderAware implementation ------------------

	public void setBeanClassLoader(ClassLoader cl) {
		beanClassloader = cl;
	}

	// Ordered implementation -------------------------------

	private final int order = Integer.MIN_VALUE;

	@Override
	public int getOrder() {
		// Integer.MIN_VALUE is the highest precedence, so this runs before other PriorityOrdered
		// post-processors.
		return order;
	}

	// properties setters/getters ---------------------------

	/**
	 * @param locations the locations to set
	 */
	public void setLocations(String locations) {
		// Takes effect only if called before the post-processing callbacks; after that the
		// locations have already been used.
		this.locations = locations;
	}

}
