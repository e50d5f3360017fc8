/*
 * Converts qualifier annotations into Spring AutowireCandidateQualifier objects, attaches them to
 * bean definitions and reads their attributes back for the resolver. getQualifierAttributes
 * prefers a qualifier registered on the definition and otherwise falls back to the annotation on
 * the factory method or bean class. addModuleQualifier tags a bean with a ModuleBean qualifier
 * naming its own cached bean class when the bean name equals that class's simple name.
 */
package cz.drabevex.mvc.spring.context;

import cz.drabevex.mvc.util.CollectionUtils;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.AutowireCandidateQualifier;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ClassUtils;

public final class QualifierUtils {
	
	public static AutowireCandidateQualifier toCandidateQualifier(Class<? extends Annotation> qualifierType) {
		@SuppressWarnings("deprecation")
		AutowireCandidateQualifier q = new AutowireCandidateQualifier(qualifierType);
		return q;
	}
	
	@SuppressWarnings("deprecation")
	public static AutowireCandidateQualifier toCandidateQualifier(Annotation qualifier) {
		AutowireCandidateQualifier q = toCandidateQualifier(qualifier.annotationType());
		// Reads the annotation's value attribute; when it is null, no value key is set.
		Object value = AnnotationUtils.getValue(qualifier);
		if (value != null) q.setAttribute(AutowireCandidateQualifier.VALUE_KEY, value);
		
		if (qualifier instanceof FormCallback) {
			FormCallback callbackInfo = (FormCallback) qualifier;
			// Mappings are copied only when non-empty, so checkCallbackQualifier sees a missing
			// "modules" attribute as no mappings.
			if (ArrayUtils.isNotEmpty(callbackInfo.modules())) {
				q.setAttribute("modules", callbackInfo.modules());
			}
		}
		
		return q;
	}


	public static Collection<AutowireCandidateQualifier> getQualifiersFromType(Class<?> clazz) {
		List<AutowireCandidateQualifier> qualifiers = CollectionUtils.newList();
		for (Annotation annotation : clazz.getAnnotations()) {
			if (isQualifier(annotation)) {
				qualifiers.add(toCandidateQualifier(annotation));
			}
		}
		return qualifiers;
	}


	public static boolean isQualifier(Annotation a) {
		// An annotation counts as a qualifier when its own type is meta-annotated with Spring's
		// Qualifier.
		return a.annotationType().isAnnotationPresent(Qualifier.class);
	}

	public static void addQualifiers(BeanDefinition bd) {
		AbstractBeanDefinition def = (AbstractBeanDefinition) bd;
		// The definition must be an AbstractBeanDefinition with a resolved bean class;
		// getBeanClass throws otherwise.
		Class<?> clazz = def.getBeanClass();
		for (AutowireCandidateQualifier q : getQualifiersFromType(clazz)) {
			def.addQualifier(q);
		}
	}

	public static void addModuleQualifier(BeanDefinition bd, String beanName) {
		AbstractBeanDefinition def = (AbstractBeanDefinition) bd;
		// An existing ModuleBean or ModuleName qualifier is never overridden. A bean named
		// "OrderModule" whose cached class is OrderModule gets value {OrderModule}; "orderModule"
		// gets nothing because the comparison is case-sensitive.
		if (def.getQualifier(ModuleBean.class.getName()) == null && def.getQualifier(ModuleName.class.getName()) == null) {
			Class<?> clazz = def.getBeanClass();
			Class<?> moduleBeanClass = ContextBeanUtils.getCachedBeanClass(clazz);
			
			if (moduleBeanClass != null && beanName.equals(moduleBeanClass.getSimpleName())) {
				@SuppressWarnings("deprecation")
				AutowireCandidateQualifier q = toCandidateQualifier(ModuleBean.class);
				q.setAttribute(AutowireCandidateQualifier.VALUE_KEY, new Class<?>[] {moduleBeanClass});
				def.addQualifier(q);
			}
		}
	}
	
	private QualifierUtils() {
		super();
		// Throwing here blocks reflective instantiation as well.
		throw new AssertionError("Forbidden use of contructor!");
	}

	public static Map<String, Object> getQualifierAttributes(
			BeanFactory beanFactory, BeanDefinitionHolder bdHolder, Annotation annotation, String ... attrs) {
		Class<? extends Annotation> type = annotation.annotationType();
		// The cast assumes a merged RootBeanDefinition.
		RootBeanDefinition def = (RootBeanDefinition) bdHolder.getBeanDefinition();
		AutowireCandidateQualifier qualifier = def.getQualifier(type.getName());
		if (qualifier == null) {
			// Qualifiers may be registered under the full or the short type name, so both are
			// tried.
			qualifier = def.getQualifier(ClassUtils.getShortName(type));
		}
		if (qualifier == null) {
			Annotation targetAnnotation = null;
			if (def.getResolvedFactoryMethod() != null) {
				targetAnnotation = def.getResolvedFactoryMethod().getAnnotation(type);
			}
			if (targetAnnotation == null) {
				if (beanFactory != null) {
					Class<?> beanType = beanFactory.getType(bdHolder.getBeanName());
					if (beanType != null) {
						targetAnnotation = ClassUtils.getUserClass(beanType).getAnnotation(type);
					}
				}
				if (targetAnnotation == null && def.hasBeanClass()) {
					targetAnnotation = ClassUtils.getUserClass(def.getBeanClass()).getAnnotation(type);
				}
			}
			if (targetAnnotation != null) {
				// Without a registered qualifier, every attribute of the found annotation is
				// returned, not just the requested keys.
				return AnnotationUtils.getAnnotationAttributes(targetAnnotation);
			} else {
				return null;
			}
		} else {
			Map<String, Object> resultAttrs = CollectionUtils.newMap();
			for (String attr : attrs) {
				// With a registered qualifier only the requested keys are returned, each null when
				// absent, so the map itself is never null here.
				resultAttrs.put(attr, qualifier.getAttribute(attr));
			}
			return resultAttrs;
		}
	}
}
