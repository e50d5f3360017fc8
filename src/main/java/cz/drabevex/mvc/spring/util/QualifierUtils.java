/*
 * Builds Spring autowire-candidate qualifiers from annotations that carry @Qualifier, attaches
 * them to bean definitions, and reads their attributes back during candidate resolution.
 * addQualifiers scans a definition's source element or bean class through getQualifiers, which
 * filters with isQualifier and converts each match with toCandidateQualifier. addModuleQualifier
 * adds a ModuleBean qualifier only when no module qualifier is already on the definition.
 * getQualifierAttributes first looks for a qualifier stored on the definition, then falls back to
 * the annotation on the factory method or bean class. The class holds no state and cannot be
 * instantiated.
 */
package cz.drabevex.mvc.spring.util;

import cz.drabevex.mvc.spring.context.FormCallback;
import cz.drabevex.mvc.spring.context.ModuleBean;
import cz.drabevex.mvc.spring.context.ModuleName;
import cz.drabevex.mvc.util.CollectionUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.AutowireCandidateQualifier;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ClassUtils;

/**
 * Utility class for qualifiers.
 *
 */
public final class QualifierUtils {

	/**
	 * Converts to {@link AutowireCandidateQualifier}.
	 */
	public static AutowireCandidateQualifier toCandidateQualifier(Class<? extends Annotation> qualifierType) {
		return new AutowireCandidateQualifier(qualifierType);
	}
	
	/**
	 * Converts to {@link AutowireCandidateQualifier}.
	 */
	public static AutowireCandidateQualifier toCandidateQualifier(Annotation qualifier) {
        AutowireCandidateQualifier q = toCandidateQualifier(qualifier.annotationType());
        // The annotation's value attribute is stored under VALUE_KEY so it is compared like a
        // plain @Qualifier value; for annotations without a value attribute this is null.
        Object value = AnnotationUtils.getValue(qualifier);
        q.setAttribute(AutowireCandidateQualifier.VALUE_KEY, value);
        
        if (qualifier instanceof FormCallback) {
        	FormCallback callbackInfo = (FormCallback) qualifier;
        	
        	// modules is stored only when non-empty, so a later getAttribute("modules") gives null
        	// rather than an empty array.
        	if (ArrayUtils.isNotEmpty(callbackInfo.modules())) {
        		q.setAttribute("modules", callbackInfo.modules());
        	}
        }
        
        return q;
    }
	
	/**
	 * @return qualifiers that are on this element.
	 */
	public static Collection<AutowireCandidateQualifier> getQualifiers(AnnotatedElement element) {
		List<AutowireCandidateQualifier> qualifiers = CollectionUtils.newList();
		
		// Each qualifier annotation becomes one entry, in reflection order; an element with no
		// qualifiers gives an empty list.
		for (Annotation annotation : element.getAnnotations()) {
			if (isQualifier(annotation)) {
				qualifiers.add(toCandidateQualifier(annotation));
			}
		}
		
		return qualifiers;
	}
	
	/**
	 * @return true if a given annotation is a qualifier, i.e. it has annotation {@link Qualifier}.
	 */
	public static boolean isQualifier(Annotation annotation) {
        return annotation.annotationType().isAnnotationPresent(Qualifier.class);
    }
	
	/**
	 * Collects the qualifiers on the definition's source element (or on its bean class
	 * when the source is not an annotated element) and adds them to the definition.
	 */
	public static void addQualifiers(AbstractBeanDefinition def) {
		Object source = def.getSource();
		Collection<AutowireCandidateQualifier> qualifiers;
		
		// A source such as a factory method carries its own annotations; otherwise the bean class
		// is scanned, which requires it to be resolved on the definition.
		if (source instanceof AnnotatedElement) {
			qualifiers = QualifierUtils.getQualifiers((AnnotatedElement) source);
		} else {
			qualifiers = QualifierUtils.getQualifiers(def.getBeanClass());
		}
		
		for (AutowireCandidateQualifier q : qualifiers) {
	        def.addQualifier(q);
		}
	}
	
	/**
	 * Add a {@link ModuleBean} qualifier.
	 * @param def - bean definition
	 * @param beanName - bean name
	 */
	public static void addModuleQualifier(AbstractBeanDefinition def, String beanName) {
		// if neither @ModuleBean nor @ModuleName is present
		if (def.getQualifier(ModuleBean.class.getName()) == null && def.getQualifier(ModuleName.class.getName()) == null) {
			Class<?> clazz = def.getBeanClass();
			Class<?> moduleBeanClass = ContextBeanUtils.getCachedBeanClass(clazz);

			if (moduleBeanClass != null) {
				// The qualifier is added only on an exact, case-sensitive name match: with
				// OrderModule as the cached class, a bean named "OrderModule" gets
				// ModuleBean(OrderModule.class), while "orderModule" gets nothing.
				String moduleBeanName = moduleBeanClass.getSimpleName();

				if (beanName.equals(moduleBeanName)) {
					AutowireCandidateQualifier q = toCandidateQualifier(ModuleBean.class);
					// The value is a one-element Class array, the same shape as an array-valued
					// annotation attribute.
					q.setAttribute(AutowireCandidateQualifier.VALUE_KEY, new Class[] { moduleBeanClass });

					def.addQualifier(q);
				}
			}
		}
	}
	
	/**
	 * Returns qualifier attributes.
	 */
	public static Map<String, Object> getQualifierAttributes( //
			BeanFactory beanFactory, //
			BeanDefinitionHolder bdHolder, //
			Annotation annotation, //
			String... attrs) {
		
		Class<? extends Annotation> type = annotation.annotationType();
		// The cast requires a RootBeanDefinition; any other definition type throws
		// ClassCastException.
		RootBeanDefinition def = (RootBeanDefinition) bdHolder.getBeanDefinition();
		
		// search for qualifier that we added
		AutowireCandidateQualifier qualifier = def.getQualifier(type.getName());
		
		// didn't find qualifier with fully qualified name? try short name
		if (qualifier == null) {
			// Qualifiers can also be registered under the short class name, so both keys are
			// tried; a nested type gives a short name such as "Outer.Inner".
			qualifier = def.getQualifier(ClassUtils.getShortName(type));
		}
		
		// found qualifier with a given annotation
		if (qualifier != null) {
			// requested attributes from the qualifier
			Map<String, Object> resultAttrs = CollectionUtils.newMap(attrs.length);

			// Only the requested names are returned, and a name the qualifier lacks maps to null;
			// with no attrs the map is empty.
			for (String attr : attrs) {
				resultAttrs.put(attr, qualifier.getAttribute(attr));
			}

			return resultAttrs;
		}
		
		// With no stored qualifier, all attributes of the annotation found on the bean are
		// returned, and null if it is found nowhere.
		Annotation targetAnnotation = resolveTargetAnnotation(beanFactory, bdHolder, def, type);
		
		if (targetAnnotation != null) {
			return AnnotationUtils.getAnnotationAttributes(targetAnnotation);
		}
		
		return null;
	}
	
	/**
	 * Searches the resolved factory method first, then the type the factory reports for the bean
	 * name, then the definition's bean class. getUserClass looks past generated proxy subclasses,
	 * and getAnnotation finds only annotations present directly, not meta-annotations.
	 */
	private static Annotation resolveTargetAnnotation( //
			BeanFactory beanFactory, //
			BeanDefinitionHolder bdHolder, //
			RootBeanDefinition def, //
			Class<? extends Annotation> type) {
		
		// now traverse beandefinition and annotated bean itself and find the annotated bean annotation
		Annotation targetAnnotation = null;
		
		// first test for factory method (method is annotated, class is not)
		if (def.getResolvedFactoryMethod() != null) {
			targetAnnotation = def.getResolvedFactoryMethod().getAnnotation(type);
		}
		
		if (targetAnnotation == null) {
			if (beanFactory != null) {
				// when didn't find in method, test for the class annotation
				Class<?> beanType = beanFactory.getType(bdHolder.getBeanName());
				
				if (beanType != null) {
					targetAnnotation = ClassUtils.getUserClass(beanType).getAnnotation(type);
				}
			}
			
			// annotation is still not found
			if (targetAnnotation == null && def.hasBeanClass()) {
				targetAnnotation = ClassUtils.getUserClass(def.getBeanClass()).getAnnotation(type);
			}
		}
		
		return targetAnnotation;
	}
	
	private QualifierUtils() {
		// Throwing here also blocks instantiation through reflection.
		throw new AssertionError("Forbidden use of contructor!");
	}
	
}
