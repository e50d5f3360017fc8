package cz.drabevex.mvc.util;

import static cz.drabevex.mvc.util.CollectionUtils.newList;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.ReflectionUtils.FieldCallback;
import org.springframework.util.ReflectionUtils.FieldFilter;
import org.springframework.util.ReflectionUtils.MethodCallback;
import org.springframework.util.ReflectionUtils.MethodFilter;

/**
 * Utils class for searching annotations on different objects.
 * 
 * Similar to {@link org.springframework.core.annotation.AnnotationUtils} but
 * more appropriate for searching annotations and annotations of annotations.
 * 
 * @see org.springframework.core.annotation.AnnotationUtils
 */
public final class BeanAnnotationUtils {

    private BeanAnnotationUtils() {
        throw new AssertionError("Forbidden use of contructor!");
    }

    /**
     * Search for annotation of specified {@code annotationType} on the
     * {@code elt}. Search is simple and only pass through the annotation
     * itself and all annotations used on it (including indirect ones).
     * 
     * @param elt
     *            {@link AnnotatedElement} to search in
     * @param annotationType
     *            requested annotation type
     * @return found annotation or {@code null}
     */
    public static <A extends Annotation> A findAnnotation(AnnotatedElement elt, Class<A> annotationType) {
        Assert.notNull(elt, "Annotated element must not be null");
        A annotation = elt.getAnnotation(annotationType);
        if (annotation != null) {
            return annotation;
        }
        // An annotation type is not searched further: its own meta-annotations were already tried
        // by getAnnotation above, and recursing into them could revisit the same types forever.
        if (isAnnotation(elt)) {
            return null;
        } else {
            for (Annotation ann : elt.getAnnotations()) {
                annotation = findAnnotation(ann.annotationType(), annotationType);
                if (annotation != null) {
                    return annotation;
                }
            }
        }
        return null;
    }

    /**
     * True only for a Class that implements Annotation; methods, fields and other elements always
     * yield false.
     */
    public static boolean isAnnotation(AnnotatedElement elt) {
        boolean result = false;
        if (elt instanceof Class) {
            Class<?> clazz = (Class<?>) elt;
            result = Annotation.class.isAssignableFrom(clazz);
        }
        return result;
    }

    /**
     * Search for annotation of specified {@code annotationType} on the
     * {@code elt}. Similarly to {@link #findAnnotation(AnnotatedElement, Class)}
     * search pass through the annotations including indirectly annotations
     * annotations, but all found annotations returns.
     * 
     * @param elt
     *            {@link AnnotatedElement} to search in
     * @param annotationType
     *            requested annotation type
     * @return collection of found annotations (may be emtpy)
     */
    public static <A extends Annotation> Collection<A> findAnnotations(
	    AnnotatedElement elt, Class<A> annotationType) {
        Assert.notNull(elt, "Annotated element must not be null");
        Collection<A> result = newList();
        // Meta-annotations of an annotation type are skipped, matching findAnnotation, so only the
        // direct annotation can be found on one.
        if (!isAnnotation(elt)) {
            for (Annotation ann : elt.getAnnotations()) {
                A annotation = findAnnotation(ann.annotationType(), annotationType);
                if (annotation != null) {
                    result.add(annotation);
                }
            }
        }
        A annotation = elt.getAnnotation(annotationType);
        if (annotation != null) {
            result.add(annotation);
        }
        return result;
    }

    /**
     * Search the {@code element} for annotations which has been annoted by
     * {@code annotationType} and returns them in collection.
     * 
     * @param elt
     *            {@link AnnotatedElement} to search
     * @param annotationType
     *            requested annotation type used on annotations
     * @return collection of annotations found on element (returned collection
     *         may be empty)
     */
    public static Collection<Annotation> findAnnotatedAnnotations(
	    AnnotatedElement elt, Class<? extends Annotation> annotationType) {
        Assert.notNull(elt, "Annotated element must not be null");
        Collection<Annotation> result = newList();
        for (Annotation ann : elt.getAnnotations()) {
            if (ann.annotationType().isAnnotationPresent(annotationType)) {
                result.add(ann);
            }
        }
        return result;
    }

    /**
     * Unlike findAnnotations, the direct annotation comes first in the list, and the element
     * cannot be an annotation type, so meta-annotations are always searched.
     */
    public static <A extends Annotation> Collection<A> findMethodAnnotations(
	    Method method, Class<A> annotationType) {
        Assert.notNull(method, "Method must not be null");
        List<A> result = newList();
        A ma = method.getAnnotation(annotationType);
        if (ma != null) {
            result.add(ma);
        }
        for (Annotation ann : method.getAnnotations()) {
            A annotation = findAnnotation(ann.annotationType(), annotationType);
            if (annotation != null) {
                result.add(annotation);
            }
        }
        return result;
    }

    public static Collection<Field> findAnnotatedFields(Class<?> clazz,
	    Class<? extends Annotation> annotationType, FieldFilter filter) {
        FieldAggregator aggregator = new FieldAggregator();
        ReflectionUtils.doWithFields(clazz, aggregator, new AnnotatedFieldFilter(annotationType, filter));
        return aggregator.fields;
    }

    public static Collection<Field> findAnnotatedFields(
	    Class<?> clazz, Class<? extends Annotation> annotationType) {
        return findAnnotatedFields(clazz, annotationType, null);
    }

    /**
     * Passing a null filter accepts every annotated method; doWithMethods also walks superclasses
     * and interfaces, so one method may appear once per declaration.
     */
    public static Collection<Method> findAnnotatedMethods(
	    Class<?> clazz, Class<? extends Annotation> annotationType,
	    MethodFilter filter) {
        MethodAggregator aggregator = new MethodAggregator();
        ReflectionUtils.doWithMethods(clazz, aggregator, new AnnotatedMethodFilter(annotationType, filter));
        return aggregator.methods;
    }

    public static Collection<Method> findAnnotatedMethods(
	    Class<?> clazz, Class<? extends Annotation> annotationType) {
        return findAnnotatedMethods(clazz, annotationType, null);
    }

    public static Collection<Method> findAnnotatedGetters(
	    Class<?> clazz, Class<? extends Annotation> annotationType) {
        return findAnnotatedMethods(clazz, annotationType, GETTER_FILTER);
    }

    public static Collection<Method> findAnnotatedSetters(
	    Class<?> clazz, Class<? extends Annotation> annotationType) {
        return findAnnotatedMethods(clazz, annotationType, SETTER_FILTER);
    }

    private static class FieldAggregator implements FieldCallback {

	final Collection<Field> fields = newList();

	@Override
	public void doWith(Field f) throws IllegalAccessException {
	    fields.add(f);
	}

    }

    private static class AnnotatedFieldFilter implements FieldFilter {

	private final FieldFilter filter;
	private final Class<? extends Annotation> annotationType;

	AnnotatedFieldFilter(
		Class<? extends Annotation> at, FieldFilter f) {
	    annotationType = at;
	    filter = f;

	}

	@Override
	public boolean matches(Field field) {
	    return findAnnotation(field, annotationType) != null &&
		    (filter == null || filter.matches(field));
	}

    }

    private static class MethodAggregator implements MethodCallback {

	final Collection<Method> methods = newList();

	@Override
	public void doWith(Method m) throws IllegalAccessException {
	    methods.add(m);
	}

    }

    private static class AnnotatedMethodFilter implements MethodFilter {

	private final MethodFilter filter;
	private final Class<? extends Annotation> annotationType;

	AnnotatedMethodFilter(
		Class<? extends Annotation> at, MethodFilter f) {
	    annotationType = at;
	    filter = f;

	}

	@Override
	public boolean matches(Method method) {
	    return findAnnotation(method, annotationType) != null
		    && (filter == null || filter.matches(method));
	}

    }

    /**
     * Getter rule: "getX" with a non-void return, or "isX" returning primitive boolean only; a
     * Boolean wrapper return is not matched. The length checks exclude bare "get" and "is".
     */
    private static final MethodFilter GETTER_FILTER = new MethodFilter() {

	@Override
	public boolean matches(Method method) {
	    String name = method.getName();
	    int length = name.length();
	    return (length > 3 && name.startsWith("get")
		    && !method.getReturnType().equals(void.class))
		    || (length > 2
			    && name.startsWith("is") && method.getReturnType()
				.equals(boolean.class));
	}

    };

    /**
     * Setter rule: "setX" with exactly one parameter; the return type is not checked.
     */
    private static final MethodFilter SETTER_FILTER = new MethodFilter() {

	@Override
	public boolean matches(Method method) {
	    String name = method.getName();
	    int length = name.length();
	    return length > 3 && name.startsWith("set")
		    && method.getParameterTypes().length == 1;
	}

    };

}
