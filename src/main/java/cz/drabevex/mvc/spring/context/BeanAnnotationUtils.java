/*
 * Reflection helpers that find an annotation on a class either directly or on one of the
 * annotation types placed on it, and that find methods carrying an annotation. findAnnotation does
 * the two-level lookup, and findAnnotations applies it to each annotation on a class and collects
 * the results. The method lookups walk the hierarchy with Spring's ReflectionUtils.doWithMethods
 * through AnnotatedMethodFilter. That filter can be narrowed further by getter or setter name
 * rules. No state is kept between calls.
 */
package cz.drabevex.mvc.spring.context;

import cz.drabevex.mvc.util.CollectionUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;

import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

/**
 * Provides methods that find annotations inside annotations.
 */
@Deprecated
public class BeanAnnotationUtils {

	/**
	 * Recursively finds a single annotation of {@code annotationType} that is present on the supplied class
	 * directly or as a meta-annotation.
	 * 
	 * @param <A> annotation type
	 * 
	 * @param clazz			the class to search on
	 * @param annotationType	the annotation to look for
	 * @return the first matching annotation, or <code>null</code> if not found
	 * @throws IllegalArgumentException if the Class is <code>null</code>
	 */
	public static <A extends Annotation> A findAnnotation(Class<?> clazz, Class<A> annotationType) {
		// Assert.notNull throws IllegalArgumentException for a null class.
		Assert.notNull(clazz, "Class must not be null");

		// The direct annotation is checked first, so it wins over any meta-annotation.
		A annotation = clazz.getAnnotation(annotationType);
		if (annotation != null) {
			return annotation;
		}

		// Recursion only starts from non-annotation classes, so the search covers exactly the
		// class and the annotation types on it. This also keeps it from looping through
		// self-annotated types such as Retention. Example: a class annotated @FormComponent,
		// searched for SpringBean, returns the SpringBean placed on FormComponent.
		if (!Annotation.class.isAssignableFrom(clazz)) {
			for (Annotation ann : clazz.getAnnotations()) {
				annotation = findAnnotation(ann.annotationType(), annotationType);
				if (annotation != null) {
					return annotation;
				}
			}
		}

		return null;

	}

	/**
	 * Works similar to findAnnotation(Class, Class) but collects the matching meta-annotation of each annotation
	 * on the class and the annotation present directly on the class.
	 * 
	 * 
	 * @param <A> annotation type
	 * 
	 * @param clazz the class to search on
	 * @param annotationType the annotation to look for
	 * @return the collection of found annotations or an empty list
	 * @throws IllegalArgumentException if the Class is <code>null</code>
	 */
	public static <A extends Annotation> Collection<A> findAnnotations(Class<?> clazz, Class<A> annotationType) {
		Assert.notNull(clazz, "Class must not be null");

		// Meta-annotation matches are added in the order the class's annotations are returned, and
		// the direct annotation, if any, comes last.
		Collection<A> result = CollectionUtils.newList();
		if (!Annotation.class.isAssignableFrom(clazz)) {
			for (Annotation ann : clazz.getAnnotations()) {
				A annotation = findAnnotation(ann.annotationType(), annotationType);
				if (annotation != null) {
					result.add(annotation);
				}
			}
		}

		A annotation = clazz.getAnnotation(annotationType);
		if (annotation != null) {
			result.add(annotation);
		}

		return result;

	}

	/**
	 * Finds the annotations on the supplied class that are themselves annotated with {@code annotationType}.
	 * 
	 * @param clazz			the Class to search on
	 * @param annotationType	the annotationType looked for (as annotation on annotation)
	 * @return the match annotations, or empty collection if none found
	 * @throws IllegalArgumentException if the Class is <code>null</code>
	 */
	public static Collection<Annotation> findAnnotatedAnnotations(Class<?> clazz, Class<? extends Annotation> annotationType) {
		Assert.notNull(clazz, "Class must not be null");

		Collection<Annotation> result = CollectionUtils.newList();

		for (Annotation ann : clazz.getAnnotations()) {
			// Only one level is checked, and only annotations present directly on each annotation
			// type.
			if (ann.annotationType().isAnnotationPresent(annotationType)) {
				result.add(ann);
			}
		}

		return result;
	}

	/**
	 * Finds all methods in the class hierarchy annotated by given annotationType and accepted by the filter.
	 * 
	 * @param clazz
	 * @param annotationType
	 * @param filter additional method filter, may be <code>null</code>
	 * @return all methods annotated by given annotationType
	 */
	public static Collection<Method> findAnnotatedMethods(Class<?> clazz, Class<? extends Annotation> annotationType, ReflectionUtils.MethodFilter filter) {

		Collection<Method> result = CollectionUtils.newList();
		ReflectionUtils.MethodCallback addMethodCallback = new ReflectionUtils.MethodCallback() {

			@Override
			public void doWith(Method m) throws IllegalArgumentException, IllegalAccessException {
				result.add(m);
			}
		};

		// doWithMethods visits the class and its superclasses, and the filter decides which
		// methods the callback adds to result.
		ReflectionUtils.doWithMethods(clazz, addMethodCallback, new AnnotatedMethodFilter(annotationType, filter));

		return result;
	}

	public static Collection<Method> findAnnotatedMethods(Class<?> clazz, Class<? extends Annotation> annotationType) {
		return findAnnotatedMethods(clazz, annotationType, null);

	}

	public static Collection<Method> findAnnotatedGetters(Class<?> clazz, Class<? extends Annotation> annotationType) {
		return findAnnotatedMethods(clazz, annotationType, GETTER_FILTER);

	}

	public static Collection<Method> findAnnotatedSetters(Class<?> clazz, Class<? extends Annotation> annotationType) {
		return findAnnotatedMethods(clazz, annotationType, SETTER_FILTER);

	}

	private static final ReflectionUtils.MethodFilter GETTER_FILTER = new ReflectionUtils.MethodFilter() {

		@Override
		public boolean matches(Method method) {
			String name = method.getName();
			int length = name.length();
			// "getX" needs a name longer than "get". "isX" counts only with a primitive boolean
			// return, so a Boolean-returning isX is rejected. Parameters are not checked.
			if ((length > 3 && name.startsWith("get")) || (length > 2 && name.startsWith("is") && method.getReturnType().equals(boolean.class))) {
				return true;
			} else
				return false;
		}
	};

	private static final ReflectionUtils.MethodFilter SETTER_FILTER = new ReflectionUtils.MethodFilter() {

		@Override
		public boolean matches(Method method) {
			String name = method.getName();
			int length = name.length();
			// Matching is by name alone; parameter count and return type are ignored.
			if (length > 3 && name.startsWith("set")) {
				return true;
			} else
				return false;
		}
	};

	private static class AnnotatedMethodFilter implements ReflectionUtils.MethodFilter {

		private final ReflectionUtils.MethodFilter filter;
		private final Class<? extends Annotation> annotationType;

		/**
		 * Creates a new <code>AnnotatedMethodFilter</code> instance.
		 * 
		 * @param at annotation type
		 * @param f bean method filter
		 */
		AnnotatedMethodFilter(Class<? extends Annotation> at, ReflectionUtils.MethodFilter f) {
			annotationType = at;
			filter = f;
		}

		/** {@inheritDoc} */
		@Override
		public boolean matches(Method method) {
			// A null filter means the annotation alone decides.
			if (method.isAnnotationPresent(annotationType) && (filter == null || filter.matches(method))) {
				return true;
			}
			return false;
		}
	}

}
