/*
 * A web application context that loads bean definitions from XML files first and then from
 * annotated classes. setConfigLocations splits its input: entries starting with "annotation:"
 * become class-location patterns, and the rest go to the XML loader. After the XML step, an
 * AnnotationBeanDefinitionReader is built on the same factory and given the resources that each
 * pattern resolves to through MVCResourcePatternResolver.
 */
package cz.drabevex.mvc.spring;

import java.io.IOException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.web.context.support.XmlWebApplicationContext;

public class AnnotationAwareWebApplicationContext extends XmlWebApplicationContext {

	private String[] annotatedClassLocations;

	/* (non-Javadoc)
	 * @see org.springframework.context.support.AbstractApplicationContext#getResourcePatternResolver()
	 */
	protected ResourcePatternResolver getResourcePatternResolver() {
		return new MVCResourcePatternResolver(this);
	}

	/* (non-Javadoc)
	 * @see org.springframework.web.context.support.XmlWebApplicationContext#customizeBeanFactory(org.springframework.beans.factory.support.DefaultListableBeanFactory)
	 */
	@Override
	protected void customizeBeanFactory(DefaultListableBeanFactory beanFactory) {
		super.customizeBeanFactory(beanFactory);
		// With overriding off, an annotated bean whose id, or its derived Factory or Template
		// name, clashes with an existing definition fails registration instead of replacing it.
		beanFactory.setAllowBeanDefinitionOverriding(false);
		// @ModuleBean, @PageComponent and the other page-context qualifiers
		beanFactory.setAutowireCandidateResolver(new PageContextAnnotationAutowireCandidateResolver());
	}

	@Override
	protected void loadBeanDefinitions(DefaultListableBeanFactory beanFactory) throws IOException, BeansException {
		super.loadBeanDefinitions(beanFactory);
		AnnotationBeanDefinitionReader beanDefinitionReader = new AnnotationBeanDefinitionReader(beanFactory);
		beanDefinitionReader.setResourceLoader(this);
		initBeanDefinitionReader(beanDefinitionReader);
		loadBeanDefinitions(beanDefinitionReader);
	}

	protected void loadBeanDefinitions(AnnotationBeanDefinitionReader reader) throws IOException, BeansException {
		String[] classLocations = getAnnotatedClassLocations();
		if (classLocations != null) {
			for (int i = 0; i < classLocations.length; ++i) {
				reader.loadBeanDefinitions(getResources(classLocations[i]));
			}
		}
	}

	/**
	 * Initialize the {@link AnnotationBeanDefinitionReader} used by this bean factory.
	 * @param reader the reader to fill with configuration settings
	 */
	protected void initBeanDefinitionReader(AnnotationBeanDefinitionReader reader) {
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.web.context.support.XmlWebApplicationContext#setConfigLocations(java.lang.String[])
	 */
	@Override
	public void setConfigLocations(String[] locations) {
		// A null argument leaves both the XML and the annotation locations unchanged.
		if (locations != null) {
			int annotationLocCount = 0;
			for (String location : locations) {
				if (location.startsWith("annotation:")) {
					annotationLocCount++;
				}
			}

			// The first pass counts annotation entries so that both arrays can be sized exactly.
			String[] cfgLocations = new String[locations.length - annotationLocCount];
			String[] annotationLocations = new String[annotationLocCount];
			int annotationIndex = 0;
			int cfgIndex = 0;

			for (String location : locations) {
				if (location.startsWith("annotation:")) {
					annotationLocations[annotationIndex++] = new StringBuilder("classpath*:!").append(location.substring("annotation:".length())).toString();
				} else {
					cfgLocations[cfgIndex++] = location;
				}
			}
			
			super.setConfigLocations(cfgLocations);
			setAnnotatedClassLocations(annotationLocations);
		}
	}
	
	public void setAnnotatedClassLocations(String[] locations) {
		this.annotatedClassLocations = new String[locations.length];
		for (int i = 0; i < locations.length; i++) {
			this.annotatedClassLocations[i] = locations[i].trim();
		}
	}

	public String[] getAnnotatedClassLocations() {
		// Returns an empty array when nothing was set, so the loading loop runs zero times.
		return annotatedClassLocations != null ? annotatedClassLocations : new String[0];
	}

}
