/*
 * A Spring TestContext loader that also registers annotated classes. modifyLocations splits the
 * configured locations: XML locations go on to the superclass, and annotated class locations are
 * kept in a field. createBeanDefinitionReader returns an XML reader and also builds an
 * AnnotationBeanDefinitionReader. customizeContext then resolves the kept locations with this
 * loader's own pattern resolver and feeds them to that annotation reader.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.spring.util.AnnotationPatternUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.support.BeanDefinitionReader;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.test.context.support.AbstractGenericContextLoader;

/**
 * Test context loader that loads XML bean definitions and bean definitions of annotated classes.
 */
public class TestContextLoader extends AbstractGenericContextLoader {

	/**
	 * Set only in createBeanDefinitionReader, so customizeContext depends on that method having
	 * run first for the same context.
	 */
	private AnnotationBeanDefinitionReader annotationReader;
	private PathMatchingResourcePatternResolver resourcePatternResolver;

	public TestContextLoader() {
		ClassLoader classLoaderToUse = getClass().getClassLoader();

		// Uses the loader's own class loader, so patterns resolve independently of the context
		// under construction.
		resourcePatternResolver = new PathMatchingResourcePatternResolver(classLoaderToUse);
	}

	/** {@inheritDoc} */
	@Override
	protected BeanDefinitionReader createBeanDefinitionReader(GenericApplicationContext ctx) {
		annotationReader = new AnnotationBeanDefinitionReader(ctx);
		annotationReader.setPathPrefix("/java/");
		// Only the XML reader goes back to the base class; the annotation reader is used
		// separately in customizeContext.
		return new XmlBeanDefinitionReader(ctx);
	}

	@Override
	protected String getResourceSuffix() {
		// For test class com.x.FooTest, the default location becomes the classpath resource
		// com/x/FooTest-context.xml.
		return "-context.xml";

	}

	/** {@inheritDoc} */
	@Override
	protected void customizeContext(GenericApplicationContext context) {
		super.customizeContext(context);

		try {

			// load bean definitions of annotated classes from the parsed locations
			for (String loc : getAnnotatedClassLocations()) {
				// Load failures are logged and rethrown, so the test context fails to start
				// when definitions cannot be loaded.
				annotationReader.loadBeanDefinitions(resourcePatternResolver.getResources(loc));
			}
		} catch (BeanDefinitionStoreException ex) {
			log.error("error", ex);
			throw ex;
		} catch (IOException ex) {
			log.error("error", ex);
			throw new BeanDefinitionStoreException("Could not resolve annotated class location", ex);
		}

	}

	private static final Logger log = LoggerFactory.getLogger(TestContextLoader.class);

	private String[] annotatedClassLocations;

	@Override
	protected String[] modifyLocations(Class<?> type, String... locations) {
		// Element 0 of the result is passed on as ordinary locations, and element 1 is kept as
		// annotated class locations.
		String[][] parsedLocations = AnnotationPatternUtils.parseConfigLocations(resourcePatternResolver, locations);

		setAnnotatedClassLocations(parsedLocations[1]);

		return super.modifyLocations(type, parsedLocations[0]);
	}

	/**
	 * <p>
	 * Setter for the field <code>annotatedClassLocations</code>.
	 * </p>
	 * 
	 * @param locations an array of {@link java.lang.String} objects.
	 */
	public void setAnnotatedClassLocations(String[] locations) {
		this.annotatedClassLocations = locations;
	}

	/**
	 * <p>
	 * Getter for the field <code>annotatedClassLocations</code>.
	 * </p>
	 * 
	 * @return an array of {@link java.lang.String} objects.
	 */
	public String[] getAnnotatedClassLocations() {
		// Lazily replaces null with an empty array, so customizeContext's loop runs zero times
		// when nothing was configured.
		if (annotatedClassLocations == null) {
			annotatedClassLocations = new String[0];
		}

		return annotatedClassLocations;
	}

}
