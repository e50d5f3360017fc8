/*
 * Extends Spring's annotation-based autowire matching with module qualifiers, so that a bean
 * rejected by the standard rules can still be accepted. It accepts the bean when the injection
 * point's ModuleBean, FormCallback, PageComponent, FormComponent, GridComponent or ModuleName
 * annotation agrees with the qualifier values stored on the candidate's bean definition. When a
 * qualifier gives no explicit value, the candidate is compared with the "context" of the injection
 * point instead. That context is the class that declares the dependency, but only if it is a page
 * context type; it is mapped through ContextBeanUtils to a context bean class or a module name.
 * Every lookup goes through the bean factory, which Spring supplies through setBeanFactory.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.context.PageContextApi;
import cz.drabevex.mvc.spring.context.FormCallback;
import cz.drabevex.mvc.spring.context.FormComponent;
import cz.drabevex.mvc.spring.context.GridComponent;
import cz.drabevex.mvc.spring.context.ModuleBean;
import cz.drabevex.mvc.spring.context.ModuleName;
import cz.drabevex.mvc.spring.context.PageComponent;
import cz.drabevex.mvc.spring.util.ContextBeanUtils;
import cz.drabevex.mvc.spring.util.QualifierUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.AutowireCandidateQualifier;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ContextAnnotationAutowireCandidateResolver;
import org.springframework.core.MethodParameter;
import org.springframework.core.ResolvableType;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Spring consults this resolver once for each pair of candidate bean definition and injection
 * point; it keeps no state per call beyond a local ModuleInfo.
 */
public class PageContextAnnotationAutowireCandidateResolver extends ContextAnnotationAutowireCandidateResolver{

    /**
     * Holds the PageContext class when the context class loader can load it, and null otherwise;
     * getContextClass then recognizes contexts through PageContextApi alone.
     */
    private Class<?> pageContextClass;

    /**
     * Kept next to the superclass's copy and used by every type and qualifier lookup below, so
     * setBeanFactory must run before any candidate is checked.
     */
    private BeanFactory beanFactory;

    public PageContextAnnotationAutowireCandidateResolver() {
        super();

        // The class is loaded by name rather than referenced directly, so this resolver still
        // works when PageContext is not on the classpath.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();

        try {
            pageContextClass = cl.loadClass("cz.drabevex.mvc.context.PageContext");
        }
        catch (ClassNotFoundException ex) {
            pageContextClass = null;
        }
    }

    @Override
    public boolean isAutowireCandidate(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor) {

        // A definition marked as no autowire candidate is rejected before any qualifier is read,
        // so module qualifiers can never override that flag.
        if (!bdHolder.getBeanDefinition().isAutowireCandidate()) {
            if (log.isDebugEnabled()) {
                log.debug("{} - not autowire candidate", bdHolder.getBeanName());
            }
            //no candidate
            return false;
        }

        boolean result = super.isAutowireCandidate(bdHolder, descriptor);

        if (log.isDebugEnabled() && !result) {
            printResultDebugInfo(bdHolder, descriptor);

        }

        // The module checks run only as a fallback: if standard type and qualifier matching
        // accepts the bean, it is accepted unchanged.
        if (result) {
            return result;
        }

        return checkContextQualifiers(bdHolder, descriptor);
    }

    /**
     * Only logs the result. It repeats the way the target type is derived: the factory's type for
     * the bean name first, then the raw bean class of a root definition that has no factory
     * method, since a factory method's return type may differ from that class.
     */
    private void printResultDebugInfo(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor) {
        log.debug("{} rejected dependency", bdHolder.getBeanName());
        log.debug("dep type: {}", descriptor.getDependencyType());

        log.debug("resolvable type: {}", descriptor.getResolvableType());
        Class<?> beanType = null;

        ResolvableType targetType = null;

        if (this.beanFactory != null) {
            beanType = this.beanFactory.getType(bdHolder.getBeanName());
        }

        if (beanType != null) {
            targetType = ResolvableType.forClass(ClassUtils.getUserClass(beanType));
        }

        RootBeanDefinition rbd = null;

        if (bdHolder.getBeanDefinition() instanceof RootBeanDefinition) {
            rbd = (RootBeanDefinition) bdHolder.getBeanDefinition();
        }

        if (targetType == null && rbd != null && rbd.hasBeanClass()) {
            if (rbd.getFactoryMethodName() == null) {

                Class<?> beanClass = rbd.getBeanClass();
                targetType = ResolvableType.forClass(ClassUtils.getUserClass(beanClass));
                log.debug("target type from beanClass");
            }
        }

        if (targetType == null) {
            log.debug("target type null");
        }
        else {
            log.debug("target type: {}", targetType);
            log.debug("descriptor.fallbackMatchAllowed == {}", descriptor.fallbackMatchAllowed());
            log.debug("targetType.hasUnresolvableGenerics == {}", targetType.hasUnresolvableGenerics());
        }
    }

    /**
     * Builds a label such as "class com.example.OrderPage.orderForm" for debug output.
     * String.valueOf turns a missing class into "null" instead of throwing.
     */
    private String printTarget(DependencyDescriptor descriptor) {
        return printDeclaringClass(descriptor) + "." + descriptor.getDependencyName();
    }

    private String printDeclaringClass(DependencyDescriptor descriptor) {
        Class<?> targetBeanClass = determineDefinerClass(descriptor);
        return String.valueOf(targetBeanClass);
    }

    /**
     * For a BeanNameAwareDependencyDescriptor, resolves the type of the named bean,
     * preferring its template definition if one exists.
     */
    private Class<?> determineDefinerClass(DependencyDescriptor descriptor) {
        // Example: for the bean name "orderPage", the type of "orderPageTemplate" is used if that
        // bean exists; otherwise the type of "orderPage" is used; if neither exists, the result is
        // null.
        Class<?> targetBeanClass;
        if (descriptor instanceof BeanNameAwareDependencyDescriptor) {
            String beanName = ((BeanNameAwareDependencyDescriptor) descriptor).getBeanName();

            String templateBeanName = beanName + "Template";
            // This dereferences beanFactory without a null check, so it relies on setBeanFactory
            // having been called.
            if (beanFactory.containsBean(templateBeanName)) {
                targetBeanClass = beanFactory.getType(templateBeanName);
            }
            else if (beanFactory.containsBean(beanName)) {
                targetBeanClass = beanFactory.getType(beanName);
            }
            else {
                targetBeanClass = null;
            }

        }
        else {
            targetBeanClass = getDescriptorDeclaringClass(descriptor);
        }
        return targetBeanClass;
    }

    private boolean checkContextQualifiers(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor) {

        // Collects the outcome of the annotation loop: whether a component qualifier matched, and
        // the ModuleName annotation if one was seen.
        ModuleInfo info = new ModuleInfo();

        if (log.isDebugEnabled()) {
            log.debug("isAutowireCandidate: beanName={}, target={}", bdHolder.getBeanName(), printTarget(descriptor));
        }

        if (descriptor != null) {
            Annotation[] annotations = descriptor.getAnnotations();

            // Annotations are read in declaration order, and the loop stops at the first one that
            // matches. A ModuleName declared after a matching annotation is therefore never
            // recorded.
            for (Annotation annotation : annotations) {

                //check component qualifier

                boolean matched = checkQualifierAnnotations(bdHolder, descriptor, info, annotation);

                if (matched) {
                    break;
                }
            }

            //check moduleName qualifier, if present

            if (info.mn != null) {
                // A ModuleName qualifier has the final say when present. Its result replaces the
                // component match, and the component match serves only as the answer for a bean
                // that has no ModuleName qualifier.
                return checkModuleNameQualifier(bdHolder, descriptor, info.mn, info.accepted);
            }

        }
        // With a null descriptor, or no matching qualifier and no ModuleName, this is false.
        return info.accepted;
    }

    private boolean checkQualifierAnnotations(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, ModuleInfo info,
            Annotation annotation) {

        boolean result;

        // Each qualifier type has its own overload. All of them set info.accepted when they match,
        // and a true return ends the caller's loop.
        if (annotation instanceof ModuleBean) {
            result = checkQualifierAnnotation(bdHolder, descriptor, info, (ModuleBean) annotation);
        }
        else if (annotation instanceof FormCallback) {
            FormCallback fc = (FormCallback) annotation;
            result = checkQualifierAnnotation(bdHolder, descriptor, info, fc);
        }
        else if (annotation instanceof PageComponent) {
            PageComponent pc = (PageComponent) annotation;
            result = checkQualifierAnnotation(bdHolder, descriptor, info, pc);
        }
        else if (annotation instanceof FormComponent) {
            FormComponent fc = (FormComponent) annotation;
            result = checkQualifierAnnotation(bdHolder, descriptor, info, fc);
        }
        else if (annotation instanceof GridComponent) {
            GridComponent gc = (GridComponent) annotation;
            result = checkQualifierAnnotation(bdHolder, descriptor, info, gc);
        }
        else if (annotation instanceof ModuleName) {
            // ModuleName is only recorded here and is never a match on its own. It is evaluated
            // after the loop so that it can combine with any component match.
            info.mn = (ModuleName) annotation;
            result = false;
        }
        else {
            result = false;
        }
        return result;
    }

    private boolean checkQualifierAnnotation(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, ModuleInfo info, GridComponent gc) {
        // The literal false means that a candidate with no matching qualifier on its definition is
        // rejected for this annotation.
        if (checkModuleNameCandidates(bdHolder, descriptor, gc, gc.value(), false)) {
            info.accept();
            return true;
        }

        return false;
    }

    private boolean checkQualifierAnnotation(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, ModuleInfo info, FormComponent fc) {
        if (checkModuleNameCandidates(bdHolder, descriptor, fc, fc.value(), false)) {
            info.accept();
            return true;
        }

        return false;
    }

    private boolean checkQualifierAnnotation(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, ModuleInfo info, PageComponent pc) {
        if (checkModuleNameCandidates(bdHolder, descriptor, pc, pc.value(), false)) {
            info.accept();
            return true;
        }
        return false;
    }

    private boolean checkQualifierAnnotation(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, ModuleInfo info, FormCallback fc) {
        if (checkCallbackQualifier(bdHolder, descriptor, fc)) {
            info.accept();
            return true;
        }
        return false;
    }

    private boolean checkQualifierAnnotation(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, ModuleInfo info, ModuleBean ma) {
        if (checkModuleBeanQualifier(bdHolder, descriptor, ma)) {
            info.accept();
            return true;
        }
        return false;
    }

    private boolean checkModuleBeanQualifier(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, ModuleBean annotation) {

        if (log.isDebugEnabled()) {
            log.debug("checkModuleBeanQualifier: {}", bdHolder.getBeanName());
        }

        // Reads the candidate definition's qualifier of the same annotation type; null means the
        // definition carries no such qualifier.
        Map<String, Object> qualifierAttrs = QualifierUtils.getQualifierAttributes(beanFactory, bdHolder, annotation,
                AutowireCandidateQualifier.VALUE_KEY);

        boolean acceptCandidate;
        if (qualifierAttrs == null) {
            if (log.isDebugEnabled()) {
                log.debug("no qualifier in bean definition: {}", bdHolder.getBeanName());
            }
            acceptCandidate = false;
        }
        else {
            Class<?>[] moduleBeans = annotation.value();
            // The qualifier's value attribute is expected to hold a class array, matching the
            // array type of ModuleBean's own value.
            Class<?>[] candidateBeanClasses = (Class<?>[]) qualifierAttrs.get(AutowireCandidateQualifier.VALUE_KEY);
            acceptCandidate = checkModuleBeanCandidates(bdHolder, descriptor, moduleBeans, candidateBeanClasses);
        }

        if (log.isDebugEnabled()) {
            log.debug("acceptCandidate: " + acceptCandidate);
        }

        return acceptCandidate;
    }

    private boolean checkModuleBeanCandidates(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, Class<?>[] moduleBeans,
            Class<?>[] candidateBeanClasses) {

        // A ModuleBean without a value means "the module of the current context", so the candidate
        // is compared with the context of the injection point.
        if (moduleBeans.length == 0) {
            log.debug("check @ModuleBean without value");

            if (ArrayUtils.isEmpty(candidateBeanClasses)) {
                log.debug("no candidate bean classes => check determined context bean class");

                // Neither side names a class, so the candidate bean's own class must be assignable
                // to the context bean class. If the candidate class cannot be determined, the
                // candidate is accepted.
                return isModuleBean(bdHolder, descriptor, false);

            }
            else {

                Class<?> contextBeanClass = getContextBeanClass(descriptor);

                if (contextBeanClass != null) {
                    // Exact comparison: the context bean class must equal one of the classes in
                    // the candidate's qualifier; subclasses do not count.
                    return isModuleBean(contextBeanClass, candidateBeanClasses, true);
                }
                else {

                    // If no context bean class can be resolved, the candidates are compared by
                    // module name. Each class is reduced to its simple name, so a qualifier naming
                    // OrderModule matches the context module "OrderModule".
                    return isModuleName(getContextModule(descriptor), toModules(candidateBeanClasses));
                }

            }

        }
        else {
            // Both sides name classes explicitly, so the candidate is accepted when any class from
            // the annotation equals any class from the qualifier.
            return hasModuleBeanCandidate(moduleBeans, candidateBeanClasses);
        }

    }

    /**
     * Protected so that subclasses can change how explicit ModuleBean classes are matched. The
     * default accepts a match only on exact class equality.
     */
    protected boolean hasModuleBeanCandidate(Class<?>[] moduleBeans, Class<?>[] candidateBeanClasses) {
        for (Class<?> beanClass : moduleBeans) {
            if (isModuleBean(beanClass, candidateBeanClasses, true)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkCallbackQualifier(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, FormCallback annotation) {

        if (log.isDebugEnabled()) {
            log.debug("checkCallbackQualifier: {}", bdHolder.getBeanName());
        }

        Map<String, Object> qualifierAttrs = QualifierUtils.getQualifierAttributes(beanFactory, bdHolder, annotation,
                "modules");

        boolean acceptCandidate;
        if (qualifierAttrs == null) {
            if (log.isDebugEnabled()) {
                log.debug("no qualifier in bean definition: {}", bdHolder.getBeanName());
            }
            acceptCandidate = false;
        }
        else {
            // The candidate's FormCallback qualifier lists Mapping entries, each pointing to a
            // module by bean class or by name.
            FormCallback.Mapping[] modules = (FormCallback.Mapping[]) qualifierAttrs.get("modules");
            if (modules != null && modules.length > 0) {

                if (log.isDebugEnabled()) {
                    log.debug("check mappings: modules.length={}", modules.length);
                }

                acceptCandidate = checkCallbackMappings(descriptor, modules);
            }
            else {
                log.debug("check determined context bean class");

                // Without mappings the callback bean is matched through its own class against the
                // context bean class, as with an empty ModuleBean.
                acceptCandidate = isModuleBean(bdHolder, descriptor, false);

            }
        }

        if (log.isDebugEnabled()) {
            log.debug("acceptCandidate: {}", acceptCandidate);
        }

        return acceptCandidate;
    }

    private boolean isModuleBean(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, boolean exact) {
        if (log.isDebugEnabled()) {
            log.debug("isModuleBean: beanName={}", bdHolder.getBeanName());
        }

        Class<?> candidateBeanClass = getBeanClass(bdHolder);

        boolean acceptCandidate;
        if (candidateBeanClass != null) {
            acceptCandidate = isModuleBean(descriptor, candidateBeanClass, exact);
        }
        else {
            log.debug("isModuleBean: cannot determine candidateBeanClass");
            // An undeterminable candidate class is treated as a match, so such beans are not
            // filtered out by module.
            acceptCandidate = true;
        }
        return acceptCandidate;
    }

    private boolean checkCallbackMappings(DependencyDescriptor descriptor, FormCallback.Mapping[] modules) {
        // The first mapping that matches wins. A mapping's bean class is tried before its module
        // name, so when both are set the name is used only if the class does not match.
        for (FormCallback.Mapping mapping : modules) {

            Class<?> candidateBeanClass = mapping.moduleBean();
            String candidateModule = mapping.moduleName();

            // Object.class counts as "no module bean given". Matching here is by assignability, so
            // a mapping to a base module class accepts every context whose bean class extends it.
            if (candidateBeanClass != null && !Object.class.equals(candidateBeanClass) && isModuleBean(descriptor, candidateBeanClass, false)) {

                if (StringUtils.isNotBlank(candidateModule)) {
                    log.warn("Both moduleBean and moduleName attribute in @FormCallback qualifier specified!");
                }

                return true;
            }
            else if (StringUtils.isNotBlank(candidateModule) && isModuleName(descriptor, candidateModule)) {
                return true;
            }
        }

        return false;
    }

    private Class<?> getBeanClass(BeanDefinitionHolder bdHolder) {
        // The cast assumes that definitions reaching this resolver are AbstractBeanDefinition
        // instances.
        AbstractBeanDefinition def = (AbstractBeanDefinition) bdHolder.getBeanDefinition();

        // The factory's type is preferred because it reflects factory methods and proxies. The raw
        // bean class of the definition is used only when the factory cannot tell.
        Class<?> beanClass = beanFactory.getType(bdHolder.getBeanName());

        if (beanClass == null && def.hasBeanClass()) {
            beanClass = def.getBeanClass();
        }

        if (beanClass != null) {

            if (log.isDebugEnabled()) {
                log.debug("resolve moduleBeanClass for bean: {}", beanClass.getName());
            }

            // getUserClass undoes a generated subclass, such as a CGLIB proxy, before the class is
            // mapped to its cached module bean class.
            return ContextBeanUtils.getCachedBeanClass(ClassUtils.getUserClass(beanClass));
        }
        else {

            if (log.isDebugEnabled()) {
                log.debug("unable to determine beanClass for beanName: {}", bdHolder.getBeanName());
            }

            return null;
        }
    }

    private boolean checkModuleNameQualifier(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, ModuleName mn,
            boolean acceptWithoutQualifier) {
        // acceptWithoutQualifier is the outcome of the component annotations, so a bean with no
        // ModuleName qualifier keeps whatever they decided.
        return checkModuleNameCandidates(bdHolder, descriptor, mn, mn.value(), acceptWithoutQualifier);
    }

    private boolean checkModuleNameCandidates(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, Annotation annotation,
            String[] modules, boolean acceptWithoutQualifier) {

        if (log.isDebugEnabled()) {
            log.debug("checkModuleNameCandidate: {}", bdHolder.getBeanName());
        }

        Map<String, Object> qualifierAttrs = QualifierUtils.getQualifierAttributes(beanFactory, bdHolder, annotation,
                AutowireCandidateQualifier.VALUE_KEY);

        boolean acceptCandidate;
        if (qualifierAttrs == null) {
            if (log.isDebugEnabled()) {
                log.debug("no qualifier in bean definition: {}", bdHolder.getBeanName());
            }

            // When the definition has no qualifier of this annotation's type, the caller's default
            // decides: false for the component annotations, and the earlier component match for
            // ModuleName.
            acceptCandidate = acceptWithoutQualifier;
        }
        else {

            String[] candidateModules = (String[]) qualifierAttrs.get(AutowireCandidateQualifier.VALUE_KEY);

            acceptCandidate = checkModuleNameCandidates(bdHolder, descriptor, modules, candidateModules);
        }

        if (log.isDebugEnabled()) {
            log.debug("acceptCandidate: {}", acceptCandidate);
        }

        return acceptCandidate;
    }

    private boolean checkModuleNameCandidates(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor, String[] modules,
            String[] candidateModules) {

        // An annotation without module names refers to the module of the current context. An
        // annotation that lists module names is checked against the candidate's names directly,
        // without looking at the context.
        if (modules.length == 0) {

            if (ArrayUtils.isEmpty(candidateModules)) {
                log.debug("no candidate modules => check determined context bean class");

                // Neither side names a module, so the check falls back to comparing the
                // candidate's bean class with the context bean class, using assignability.
                return isModuleBean(bdHolder, descriptor, false);

            }
            else {
                log.debug("check candidate modules");

                return isModuleName(getContextModule(descriptor), candidateModules);
            }

        }
        else {

            log.debug("check candidate modules for specified modules");

            // Example: for modules {"orders", "billing"} and candidate modules {"billing"}, the
            // second pass matches and the candidate is accepted.
            for (String module : modules) {
                log.debug("check candidate modules for: {}", module);

                if (isModuleName(module, candidateModules)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns null when the injection point is not declared inside a page context. Every later
     * module name comparison then fails.
     */
    private String getContextModule(DependencyDescriptor descriptor) {
        Class<?> contextClass = getContextClass(descriptor);
        if (contextClass != null) {
            return ContextBeanUtils.getCachedBeanModule(contextClass);
        }
        else {
            return null;
        }
    }

    /**
     * The result keeps the order and length of the input array. A duplicate class yields a
     * duplicate name, which does no harm because the names are only searched.
     */
    private String[] toModules(Class<?>[] candidateBeanClasses) {
        String[] modules = new String[candidateBeanClasses.length];

        int i = 0;

        for (Class<?> candidate : candidateBeanClasses) {
            modules[i++] = toModule(candidate);
        }
        return modules;
    }

    /**
     * Only the simple name is used, so classes with the same simple name in different packages map
     * to the same module.
     */
    private String toModule(Class<?> candidate) {
        return candidate.getSimpleName();
    }

    /**
     * The declaring class counts as a context only if it is a PageContext, when that class was
     * loaded, or a PageContextApi. Any other declaring class yields null.
     */
    private Class<?> getContextClass(DependencyDescriptor descriptor) {
        Class<?> targetBeanClass = determineDefinerClass(descriptor);

        if (targetBeanClass != null) {

            if (pageContextClass != null && pageContextClass.isAssignableFrom(targetBeanClass)) {

                if (log.isDebugEnabled()) {
                    log.debug("getContextClass[1]: {}", targetBeanClass.getName());
                }

                return targetBeanClass;
            }
            else if (PageContextApi.class.isAssignableFrom(targetBeanClass)) {

                if (log.isDebugEnabled()) {
                    log.debug("getContextClass[2]: {}", targetBeanClass.getName());
                }

                return targetBeanClass;
            }
        }

        return null;
    }

    private Class<?> getDescriptorDeclaringClass(DependencyDescriptor descriptor) {

        Class<?> targetBeanClass;
        // Field injection and method or constructor injection expose the owning class differently,
        // so each case is handled separately.
        Field field = descriptor.getField();

        if (field != null) {
            // the containing class of a field dependency is only available through the private field
            Field ccField = ReflectionUtils.findField(descriptor.getClass(), "containingClass", Class.class);

            // Spring caches the Field, so every thread toggles the same one: the lock keeps another
            // thread from switching access off between this thread's two calls.
            synchronized (ccField) {
                ccField.setAccessible(true);

                targetBeanClass = (Class<?>) ReflectionUtils.getField(ccField, descriptor);

                ccField.setAccessible(false);
            }

        }
        else {

            // For a method or constructor parameter, the containing class comes from
            // MethodParameter. With neither a field nor a parameter, there is no declaring class.
            MethodParameter parameter = descriptor.getMethodParameter();
            if (parameter != null) {
                targetBeanClass = parameter.getContainingClass();
            }
            else {
                targetBeanClass = null;
            }
        }
        return targetBeanClass;
    }

    /**
     * Maps the context class to its cached module bean class. A non-context declaring class yields
     * null, which sends callers to the name-based fallback.
     */
    private Class<?> getContextBeanClass(DependencyDescriptor descriptor) {
        Class<?> contextClass = getContextClass(descriptor);
        if (contextClass != null) {
            return ContextBeanUtils.getCachedBeanClass(contextClass);
        }
        else {
            return null;
        }
    }

    private boolean isModuleName(DependencyDescriptor descriptor, String candidateModule) {
        String contextModule = getContextModule(descriptor);

        if (log.isDebugEnabled()) {
            log.debug("isModuleName: contextModule={}, candidateModule={}", contextModule, candidateModule);
        }

        return isModuleName(contextModule, candidateModule);
    }

    /**
     * When no context bean class exists, this falls back to comparing the context module with the
     * simple name of the candidate class.
     */
    private boolean isModuleBean(DependencyDescriptor descriptor, Class<?> candidateBeanClass, boolean exact) {
        Class<?> contextBeanClass = getContextBeanClass(descriptor);
        if (contextBeanClass != null) {
            if (log.isDebugEnabled()) {
                log.debug("isModuleBean: contextBeanClass={}, candidateBeanClass={}", contextBeanClass.getName(), candidateBeanClass.getName());
            }

            return isModuleBean(contextBeanClass, candidateBeanClass, exact);
        }
        else {
            return isModuleName(descriptor, toModule(candidateBeanClass));
        }

    }

    private boolean isModuleBean(Class<?> beanClass, Class<?>[] values, boolean exact) {
        if (log.isDebugEnabled()) {
            log.debug("isModuleBean: contextBeanClass={}", beanClass.getName());
        }

        for (Class<?> value : values) {
            if (isModuleBean(beanClass, value, exact)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: if OrderModule extends BaseModule, the value BaseModule matches the bean class
     * OrderModule when exact is false, but not when exact is true.
     */
    private boolean isModuleBean(Class<?> beanClass, Class<?> value, boolean exact) {
        if (exact) {
            return value.equals(beanClass);
        }
        else {
            return value.isAssignableFrom(beanClass);
        }
    }

    private boolean isModuleName(String contextModule, String[] modules) {
        log.debug("isModuleName: {}", contextModule);

        // A null context module or a null name array never matches. An empty array falls through
        // to false.
        if (contextModule != null && modules != null) {
            for (String module : modules) {
                if (isModuleName(contextModule, module)) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Uses case-sensitive equality. A null context module never matches, even a null module name.
     */
    private boolean isModuleName(String contextModule, String module) {
        return contextModule != null && contextModule.equals(module);
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        // Passes the factory to the superclass first, so that the standard checks in
        // isAutowireCandidate can use it, then keeps the reference for the module lookups here.
        super.setBeanFactory(beanFactory);
        this.beanFactory = beanFactory;
    }

    private static final Logger log = LoggerFactory.getLogger(PageContextAnnotationAutowireCandidateResolver.class);

    /**
     * Mutable holder passed through the qualifier checks of one call. accepted starts false and is
     * set by accept(); mn holds the last ModuleName seen before the loop stopped.
     */
    static class ModuleInfo {
        ModuleName mn;
        boolean accepted;

        {
            accepted = false;
        }

        void accept() {
            accepted = true;
        }
    }

}
