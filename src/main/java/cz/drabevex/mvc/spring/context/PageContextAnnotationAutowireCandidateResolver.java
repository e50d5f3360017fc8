/*
 * Extends Spring's qualifier-based autowire matching so that a bean definition rejected by the
 * standard check can still be accepted when the injection point carries ModuleBean, FormCallback,
 * ModuleName, PageComponent, FormComponent or GridComponent. Each check reads the matching
 * qualifier attributes from the candidate's definition through QualifierUtils. It then compares
 * them with the annotation's own values or, when those are empty, with the class or module of the
 * bean that declares the injection point. That declaring bean only counts as a context when it is
 * assignable to the PageContext class loaded by name in the constructor. setBeanFactory must run
 * before any resolution because every lookup uses the stored factory.
 */
package cz.drabevex.mvc.spring.context;

import cz.drabevex.mvc.spring.BeanNameAwareDependencyDescriptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.QualifierAnnotationAutowireCandidateResolver;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.AutowireCandidateQualifier;
import org.springframework.core.MethodParameter;
import org.springframework.util.ClassUtils;

public class PageContextAnnotationAutowireCandidateResolver extends
		QualifierAnnotationAutowireCandidateResolver {

	/**
	 * Stays null when the class cannot be loaded; then no declaring class counts as a page context
	 * and every context-based comparison fails.
	 */
	private Class<?> pageContextClass;
	
	/**
	 * Set in setBeanFactory and used by determineDefinerClass, getBeanClass and the QualifierUtils
	 * lookups, so resolution before it is set fails.
	 */
	private BeanFactory beanFactory;
	
	public PageContextAnnotationAutowireCandidateResolver() {
		super();
		
		// The lookup uses the class loader of the Spring resolver class; a ClassNotFoundException
		// leaves the field null rather than failing construction.
		ClassLoader cl = QualifierAnnotationAutowireCandidateResolver.class.getClassLoader();
		try {
			pageContextClass = cl.loadClass("cz.drabevex.mvc.context.PageContext");
		} catch (ClassNotFoundException ex) {
			pageContextClass = null;
		}
		
	}

	@Override
	public boolean isAutowireCandidate(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor) {
		
		boolean acceptCandidate;
		
		// A definition marked as not an autowire candidate is rejected outright, before either
		// standard or context qualifiers are consulted.
		if (!bdHolder.getBeanDefinition().isAutowireCandidate()) {
			acceptCandidate = false;
		} else {
			
			boolean isCandidateByDefault = super.isAutowireCandidate(bdHolder, descriptor);
			
			acceptCandidate = isCandidateByDefault;
			// Context qualifiers can only widen the result: they run only after the standard check
			// fails, so they may accept a bean the superclass rejected but never reject one it
			// accepted.
			if (!isCandidateByDefault) {
				acceptCandidate = checkContextQualifiers(bdHolder, descriptor);
			}
			
		}

		return acceptCandidate;
	}
	
	
	/**
	 * Builds a debug label such as "class x.Y.field"; the class part prints "null" when
	 * determineDefinerClass finds nothing.
	 */
	private String printTarget(DependencyDescriptor descriptor) {
		StringBuilder str = new StringBuilder();
		str.append(printDeclaringClass(descriptor)).append(".").append(
				descriptor.getDependencyName());
		return str.toString();
	}

	private String printDeclaringClass(DependencyDescriptor descriptor) {
		Class<?> targetBeanClass = determineDefinerClass(descriptor);
		return String.valueOf(targetBeanClass);
	}

	private Class<?> determineDefinerClass(DependencyDescriptor descriptor) {
		Class<?> targetBeanClass;
		
		// For a bean-name-aware descriptor the type is looked up by name, preferring the
		// "Template"-suffixed bean: for beanName "orderPage", a registered "orderPageTemplate"
		// wins over "orderPage", and neither present gives null.
		if (descriptor instanceof BeanNameAwareDependencyDescriptor) {
			String beanName = ((BeanNameAwareDependencyDescriptor) descriptor).getBeanName();
			
			if (beanFactory.containsBean(beanName + "Template")) {
				targetBeanClass = beanFactory.getType(beanName + "Template");
			} else if (beanFactory.containsBean(beanName)) {
				targetBeanClass = beanFactory.getType(beanName);
			} else 
				targetBeanClass = null;
		} else {
			// Otherwise the class declaring the injected field or method parameter is used.
			targetBeanClass = getDescriptorDeclaringClass(descriptor);
		}
		
		return targetBeanClass;
	}

	private boolean checkContextQualifiers(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor) {
		if (log.isDebugEnabled()) 
			log.debug("isAutowireCandidate: beanName=" + bdHolder.getBeanName() + ", target=" + printTarget(descriptor));
		boolean acceptCandidate = false;
		if (descriptor != null) {
			// Annotations are examined in order and the first whose check succeeds accepts the
			// candidate; other annotation types are ignored, so a descriptor with none of these
			// yields false.
			for (Annotation annotation : descriptor.getAnnotations()) {
				if (annotation instanceof ModuleBean) {
					ModuleBean ma = (ModuleBean) annotation;
					if (checkModuleBeanQualifier(bdHolder, descriptor, ma)) {
						acceptCandidate = true;
						break;
					}
				} else if (annotation instanceof FormCallback) {
					FormCallback fc = (FormCallback) annotation;
					if (checkCallbackQualifier(bdHolder, descriptor, fc)) {
						acceptCandidate = true;
						break;
					}
				} else if (annotation instanceof ModuleName) {
					ModuleName mn = (ModuleName) annotation;
					if (checkModuleNameQualifier(bdHolder, descriptor, mn)) {
						acceptCandidate = true;
						break;
					}
				} else if (annotation instanceof PageComponent) {
					PageComponent pc = (PageComponent) annotation;
					// PageComponent, FormComponent and GridComponent reuse the ModuleName
					// comparison, each passing its own value() array and annotation type.
					if (checkModuleNameCandidates(bdHolder, descriptor, pc, pc.value())) {
						acceptCandidate = true;
						break;
					}
					
				} else if (annotation instanceof FormComponent) {
					FormComponent fc = (FormComponent) annotation;
					if (checkModuleNameCandidates(bdHolder, descriptor, fc, fc.value())) {
						acceptCandidate = true;
						break;
					}
					
				} else if (annotation instanceof GridComponent) {
					GridComponent gc = (GridComponent) annotation;
					if (checkModuleNameCandidates(bdHolder, descriptor, gc, gc.value())) {
						acceptCandidate = true;
						break;
					}
				}
			}
		}
		
		return acceptCandidate;
	}

	private boolean checkModuleBeanQualifier(BeanDefinitionHolder bdHolder,
			DependencyDescriptor descriptor, ModuleBean annotation) {
		boolean acceptCandidate;
		
		if (log.isDebugEnabled()) 
			log.debug("checkModuleBeanQualifier: " + bdHolder.getBeanName());
		
		// Null means neither a registered qualifier nor a ModuleBean annotation on the factory
		// method or bean class was found, so the candidate is rejected.
		Map<String, Object> qualifierAtttrs = QualifierUtils.getQualifierAttributes(beanFactory, bdHolder, annotation, AutowireCandidateQualifier.VALUE_KEY);
		if (qualifierAtttrs == null) {
			if (log.isDebugEnabled()) 
				log.debug("no qualifier in bean definition: " + bdHolder.getBeanName());
			acceptCandidate = false;
		} else {
			Class<?>[] moduleBeans = annotation.value();
			// The cast assumes the value attribute is a Class array, the form addModuleQualifier
			// stores.
			Class<?>[] candidateBeanClasses = (Class<?>[]) qualifierAtttrs.get(AutowireCandidateQualifier.VALUE_KEY);
			acceptCandidate = checkModuleBeanCandidates(bdHolder, descriptor, moduleBeans, candidateBeanClasses);
		}
		if (log.isDebugEnabled()) 
			log.debug("acceptCandidate: " + acceptCandidate);
		return acceptCandidate;
	}

	private boolean checkModuleBeanCandidates(BeanDefinitionHolder bdHolder,
			DependencyDescriptor descriptor, Class<?>[] moduleBeans,
			Class<?>[] candidateBeanClasses) {
		// With no classes on the injection point, the declaring context is matched instead: by
		// exact class equality when it has a cached bean class, otherwise its module name against
		// the candidates' simple names, e.g. context module "OrderModule" matches a candidate
		// listing OrderModule.
		if (moduleBeans.length == 0) {
			log.debug("check @ModuleBean without value");
			if (ArrayUtils.isEmpty(candidateBeanClasses)) {
				log.debug("no candidate bean classes => check determined context bean class");
				// No classes on either side: accepted when the context bean class is the
				// candidate's own resolved class or a subtype of it.
				return isModuleBean(bdHolder, descriptor, false);
			} else {
				Class<?> contextBeanClass = getContextBeanClass(descriptor);
				if (contextBeanClass != null) {
					return isModuleBean(contextBeanClass, candidateBeanClasses, true);
				} else {
					return isModuleName(getContextModule(descriptor), toModules(candidateBeanClasses));
				}
			}
		} else {
			// Explicitly listed classes need exact equality with one of the candidate's classes;
			// subclasses do not match here.
			for (Class<?> beanClass : moduleBeans) {
				if (isModuleBean(beanClass, candidateBeanClasses, true)) {
					return true;
				}
			}
			return false;
		}
	}

	private boolean checkCallbackQualifier(BeanDefinitionHolder bdHolder,
			DependencyDescriptor descriptor, FormCallback annotation) {
		boolean acceptCandidate;
		
		if (log.isDebugEnabled()) 
			log.debug("checkCallbackQualifier: " + bdHolder.getBeanName());
		
		// FormCallback mappings live under the "modules" attribute, which toCandidateQualifier
		// only sets when the annotation lists some.
		Map<String, Object> qualifierAtttrs = QualifierUtils.getQualifierAttributes(beanFactory, bdHolder, annotation, "modules");
		if (qualifierAtttrs == null) {
			if (log.isDebugEnabled()) 
				log.debug("no qualifier in bean definition: " + bdHolder.getBeanName());
			acceptCandidate = false;
		} else {
			FormCallback.Mapping[] modules = (FormCallback.Mapping[]) qualifierAtttrs.get("modules");
			// An absent or empty mapping list falls back to comparing the candidate's own class
			// with the context, as in the ModuleBean case.
			if (modules != null && modules.length > 0) {
				if (log.isDebugEnabled()) 
					log.debug("check mappings: modules.length=" + modules.length);
				
				acceptCandidate = checkCallbackMappings(descriptor, modules);
			} else {
				log.debug("check determined context bean class");
				acceptCandidate = isModuleBean(bdHolder, descriptor, false);
			}
		}
		if (log.isDebugEnabled()) 
			log.debug("acceptCandidate: " + acceptCandidate);
		return acceptCandidate;
	}

	private boolean isModuleBean(BeanDefinitionHolder bdHolder,
			DependencyDescriptor descriptor, boolean exact) {
		if (log.isDebugEnabled()) log.debug("isModuleBean: beanName=" + bdHolder.getBeanName());
		boolean acceptCandidate;
		Class<?> candidateBeanClass = getBeanClass(bdHolder);
		if (candidateBeanClass != null) {
			acceptCandidate = isModuleBean(descriptor, candidateBeanClass, exact);
		} else {
			// When the candidate's class cannot be resolved, the candidate is accepted rather than
			// rejected.
			acceptCandidate = true;
			log.debug("isModuleBean: cannot determine candidateBeanClass");
		}
		return acceptCandidate;
	}

	private boolean checkCallbackMappings(DependencyDescriptor descriptor,
			FormCallback.Mapping[] modules) {
		for (FormCallback.Mapping mapping : modules) {
			Class<?> candidateBeanClass = mapping.moduleBean();
			String candidateModule = mapping.moduleName();
			// Object.class is skipped like a missing moduleBean; the bean check runs first and a
			// match wins even when moduleName is also set, which only logs a warning.
			if (candidateBeanClass != null && candidateBeanClass != Object.class
					&& isModuleBean(descriptor, candidateBeanClass, false)) {
				if (candidateModule != null && candidateModule.trim().length() > 0) {
					log.warn("Both moduleBean and moduleName attribute in @FormCallback qualifier specified!");
				}
				return true;
			}
			// Blank or whitespace-only moduleName values are skipped; otherwise the context module
			// must equal the name exactly.
			if (candidateModule != null && candidateModule.trim().length() > 0
					&& isModuleName(descriptor, candidateModule)) {
				return true;
			}
		}
		return false;
	}

	private Class<?> getBeanClass(BeanDefinitionHolder bdHolder) {
		AbstractBeanDefinition def = (AbstractBeanDefinition) bdHolder.getBeanDefinition();
		// The factory's resolved type is preferred over the definition's declared class;
		// getUserClass strips a CGLIB subclass before the cached lookup.
		Class<?> beanClass = beanFactory.getType(bdHolder.getBeanName());
		if (beanClass == null && def.hasBeanClass()) {
			beanClass = def.getBeanClass();
		}
		if (beanClass != null) {
			if (log.isDebugEnabled()) 
				log.debug("resolve moduleBeanClass for bean: " + beanClass.getName());
			Class<?> moduleBeanClass = ClassUtils.getUserClass(beanClass);
			return ContextBeanUtils.getCachedBeanClass(moduleBeanClass);
		} else {
			if (log.isDebugEnabled()) 
				log.debug("unable to determine beanClass for beanName: " + bdHolder.getBeanName());
			return null;
		}
	}

	private boolean checkModuleNameQualifier(BeanDefinitionHolder bdHolder,
			DependencyDescriptor descriptor, ModuleName mn) {
		return checkModuleNameCandidates(bdHolder, descriptor, mn, mn.value());
	}

	private boolean checkModuleNameCandidates(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, Annotation annotation, String[] modules) {
		boolean acceptCandidate;
		
		if (log.isDebugEnabled()) 
			log.debug("checkModuleNameCandidate: " + bdHolder.getBeanName());
		
		Map<String, Object> qualifierAttrs = QualifierUtils.getQualifierAttributes(beanFactory, bdHolder, annotation, AutowireCandidateQualifier.VALUE_KEY);
		if (qualifierAttrs == null) {
			if (log.isDebugEnabled()) 
				log.debug("no qualifier in bean definition: " + bdHolder.getBeanName());
			acceptCandidate = false;
		} else {
			String[] candidateModules = (String[]) qualifierAttrs.get(AutowireCandidateQualifier.VALUE_KEY);
			acceptCandidate = checkModuleNameCandidates(bdHolder, descriptor, modules, candidateModules);
		}
		if (log.isDebugEnabled()) 
			log.debug("acceptCandidate: " + acceptCandidate);
		
		return acceptCandidate;
	}
	
	private boolean checkModuleNameCandidates(BeanDefinitionHolder bdHolder,
			DependencyDescriptor descriptor, String[] modules, String[] candidateModules) {
		// With no names on the injection point, an empty candidate list falls back to the class
		// comparison and a non-empty one is matched against the context module; otherwise any
		// shared name accepts, e.g. {"orders","invoices"} against {"invoices"} gives true.
		if (modules.length == 0) {
			if (ArrayUtils.isEmpty(candidateModules)) {
				log.debug("no candidate modules => check determined context bean class");
				return isModuleBean(bdHolder, descriptor, false);
			} else {
				log.debug("check candidate modules");
				return isModuleName(getContextModule(descriptor), candidateModules);
			}
		} else {
			log.debug("check candidate modules for specified modules");
			for (String module : modules) {
				if (log.isDebugEnabled()) 
					log.debug("check candidate modules for: " + module);
				// A null candidateModules array makes every comparison false.
				if (isModuleName(module, candidateModules)) {
					return true;
				}
			}
			
			return false;
		}
	}

	/**
	 * Null whenever the declaring class is not a page context.
	 */
	private String getContextModule(DependencyDescriptor descriptor) {
		Class<?> contextClass = getContextClass(descriptor);
		if (contextClass != null) {
			return ContextBeanUtils.getCachedBeanModule(contextClass);
		} else {
			return null;
		}
	}

	private String[] toModules(Class<?>[] candidateBeanClasses) {
		String[] modules = new String[candidateBeanClasses.length];
		int moduleIndex = 0;
		for (Class<?> candidate : candidateBeanClasses) {
			modules[moduleIndex++] = toModule(candidate);
		}
		return modules;
	}

	/**
	 * A module is a class's simple name, so same-named classes in different packages map to the
	 * same module.
	 */
	private String toModule(Class<?> candidate) {
		return candidate.getSimpleName();
	}

	private Class<?> getContextClass(DependencyDescriptor descriptor) {
		Class<?> targetBeanClass = determineDefinerClass(descriptor);
		// The declaring class must be a PageContext subtype; with pageContextClass null, nothing
		// qualifies.
		if (targetBeanClass != null && pageContextClass != null && pageContextClass.isAssignableFrom(targetBeanClass)) {
			if (log.isDebugEnabled()) log.debug("getContextClass: " + targetBeanClass.getName());
			return targetBeanClass;
		} else {
			return null;
		}
	}

	/**
	 * A field takes precedence over a method parameter; null when the descriptor has neither.
	 */
	private Class<?> getDescriptorDeclaringClass(DependencyDescriptor descriptor) {
		Class<?> targetBeanClass;
		Field field = descriptor.getField();
		if (field != null) {
			targetBeanClass = field.getDeclaringClass();
		} else {
			MethodParameter parameter = descriptor.getMethodParameter();
			if (parameter != null) {
				targetBeanClass = parameter.getDeclaringClass();
			} else {
				targetBeanClass = null;
			}
		}
		return targetBeanClass;
	}

	private Class<?> getContextBeanClass(DependencyDescriptor descriptor) {
		Class<?> contextClass = getContextClass(descriptor);
		if (contextClass != null) {
			return ContextBeanUtils.getCachedBeanClass(contextClass);
		} else {
			return null;
		}
	}

	private boolean isModuleName(DependencyDescriptor descriptor, String candidateModule) {
		String contextModule = getContextModule(descriptor);
		if (log.isDebugEnabled()) log.debug("isModuleName: contextModule=" + contextModule + ", candidateModule=" + candidateModule);
		return isModuleName(contextModule, candidateModule);
	}

	private boolean isModuleBean(DependencyDescriptor descriptor, Class<?> candidateBeanClass, boolean exact) {
		Class<?> contextBeanClass = getContextBeanClass(descriptor);
		if (contextBeanClass != null) {
			if (log.isDebugEnabled()) log.debug("isModuleBean: contextBeanClass=" + contextBeanClass.getName() + ", candidateBeanClass=" + candidateBeanClass.getName());
			return isModuleBean(contextBeanClass, candidateBeanClass, exact);
		} else {
			// Without a cached context bean class, the candidate's simple name is compared with
			// the context module instead.
			return isModuleName(descriptor, toModule(candidateBeanClass));
		}
	}

	private boolean isModuleBean(Class<?> beanClass, Class<?>[] values, boolean exact) {
		if (log.isDebugEnabled()) log.debug("isModuleBean: contextBeanClass=" + beanClass.getName());
		for (Class<?> value : values) {
			if (isModuleBean(beanClass, value, exact)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * exact demands identical classes; otherwise value may be beanClass itself or any of its
	 * supertypes or interfaces.
	 */
	private boolean isModuleBean(Class<?> beanClass, Class<?> value, boolean exact) {
		if (exact) 
			return value.equals(beanClass);
		else 
			return value.isAssignableFrom(beanClass);
	}

	private boolean isModuleName(String contextModule, String[] modules) {
		if (log.isDebugEnabled()) log.debug("isModuleName: " +  contextModule);
		// A null context module or null list always fails, and an empty list fails too.
		if (contextModule != null && modules != null) {
			for (String module : modules) {
				if (isModuleName(contextModule, module)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	private boolean isModuleName(String contextModule, String module) {
		return contextModule != null && contextModule.equals(module);
	}
	
	
	@Override
	public void setBeanFactory(BeanFactory beanFactory) {
		// The factory still goes to the superclass before this class keeps its own reference.
		super.setBeanFactory(beanFactory);
		this.beanFactory = beanFactory;
	}

	private static final Log log = LogFactory.getLog(PageContextAnnotationAutowireCandidateResolver.class);
}
