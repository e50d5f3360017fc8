package cz.drabevex.mvc.spring.osgi;

import cz.drabevex.mvc.spring.AnnotationBeanDefinitionReader;
import cz.drabevex.mvc.spring.MVCResourcePatternResolver;

import java.io.IOException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.osgi.io.OsgiBundleResourcePatternResolver;
import org.springframework.osgi.web.context.support.OsgiBundleXmlWebApplicationContext;

/**
 * Web application context for an OSGi bundle that also registers annotated classes; entries of the
 * form "annotation:<pattern>" in the config locations select the classes to scan.
 */
public class AnnotationAwareOsgiWebApplicationContext extends OsgiBundleXmlWebApplicationContext {
	private String[] annotatedClassLocations;
	
	protected ResourcePatternResolver createResourcePatternResolver() {
		return new OsgiBundleResourcePatternResolver(getBundle());
	}

	@Override
	protected void customizeBeanFactory(DefaultListableBeanFactory beanFactory) {
		super.customizeBeanFactory(beanFactory);
		// Overriding is turned off, so an XML bean and an annotated bean that share a name fail
		// the refresh instead of one silently replacing the other.
		beanFactory.setAllowBeanDefinitionOverriding(false);
	}
	
	@Override
	protected void loadBeanDefinitions(DefaultListableBeanFactory beanFactory) throws IOException, BeansException {
		// XML definitions load first; annotated classes are read afterwards into the same factory.
		super.loadBeanDefinitions(beanFactory);
		AnnotationBeanDefinitionReader beanDefinitionReader = new AnnotationBeanDefinitionReader(beanFactory);
		
		// Configure the bean definition reader with this context's
		// resource loading environment.
		beanDefinitionReader.setResourceLoader(this);
		
		initBeanDefinitionReader(beanDefinitionReader);
		loadBeanDefinitions(beanDefinitionReader);
	}

	/**
	 * Load the bean definitions with the given AnnotationBeanDefinitionReader.
	 * <p>Delegates to a ResourcePatternResolver for resolving location patterns
	 * into Resource instances.
	 * @throws IOException if the required annotated classes could not be resolved
	 */
	protected void loadBeanDefinitions(AnnotationBeanDefinitionReader reader) throws IOException, BeansException {
		// Each annotation pattern goes through MVCResourcePatternResolver wrapped around the
		// bundle-aware resolver.
		MVCResourcePatternResolver resolver = new MVCResourcePatternResolver(getResourcePatternResolver());
		
		String[] classLocations = getAnnotatedClassLocations();
		if (classLocations != null) {
			for (int i = 0; i < classLocations.length; i++) {
				reader.loadBeanDefinitions(resolver.getResources(classLocations[i]));
			}
		}
	}
	
	/**
	 * Initialize the bean definition reader used for loading the bean
	 * definitions of this context. Default implementation is empty.
	 * <p>Can be overridden in subclasses to customize the reader.
	 * @param reader the bean definition reader used by this context
	 */
	protected void initBeanDefinitionReader(AnnotationBeanDefinitionReader reader) {
	}

	@Override
	public void setConfigLocations(String[] locations) {
		// A null array is ignored, leaving both the XML and the annotation locations as they were.
		if (locations != null) {
			int annotationLocCount = 0;
			for (String location : locations) {
				if (location.startsWith("annotation:")) {
					annotationLocCount++;
				}
			}
			
			String[] cfgLocations = new String[locations.length - annotationLocCount];
			String[] annotationLocations = new String[annotationLocCount];
			
			int annotationIndex = 0, cfgIndex = 0;
			for (String location : locations) {
				if (location.startsWith("annotation:")) {
					// The prefix is swapped for "classpath*:" so the pattern matches in every
					// classpath root, not just the first.
					annotationLocations[annotationIndex++] = "classpath*:" + location.substring("annotation:".length());
				} else {
					cfgLocations[cfgIndex++] = location;
				}
			}
			super.setConfigLocations(cfgLocations);
			setAnnotatedClassLocations(annotationLocations);
		}
	}

	public void setAnnotatedClassLocations(String[] locations) {
		// Throws NullPointerException on a null array or element; each entry is trimmed.
		this.annotatedClassLocations = new String[locations.length];
		for (int i = 0; i < locations.length; i++) {
			this.annotatedClassLocations[i] = locations[i].trim();
		}
	}
	
	public String[] getAnnotatedClassLocations() {
		// Never returns null: before any locations are set, an empty array is returned.
		return (this.annotatedClassLocations != null ? this.annotatedClassLocations : new String[0]);
	}
}
