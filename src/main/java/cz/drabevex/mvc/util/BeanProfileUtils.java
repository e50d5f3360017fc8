/*
 * Works out, for a domain class and a requested Profile, which bean properties take part in that
 * profile and describes each as a FieldInfo. FieldInfoCreator walks the class's property
 * descriptors and keeps a property when a BeanProfile annotation on its backing field or accessor
 * matches, when its name is in a fixed minimal set, or when the profile derived from its type is
 * among the requested profile's aggregated profiles. Each kept property also gets a nested
 * profile, which depends on whether its value is a bean, a collection or something else.
 * beanFields and propertySet both read from fieldInfoStore, keyed by class and profile. The
 * profile helpers pull a Profile out of ProfileAwareBean instances.
 */
package cz.drabevex.mvc.util;

import com.google.common.collect.ImmutableSet;

import cz.drabevex.mvc.bean.core.BeanProfile;
import cz.drabevex.mvc.bean.core.Immutable;
import cz.drabevex.mvc.bean.core.Profile;
import cz.drabevex.mvc.bean.core.ProfileAwareBean;
import cz.drabevex.mvc.core.Check;
import cz.drabevex.mvc.util.collections.DoubleKeyLazyValueCreator;
import cz.drabevex.mvc.util.collections.DoubleKeyLazyValueStore;
import cz.drabevex.mvc.util.collections.LazyValues;
import cz.drabevex.mvc.util.collections.ListCondition;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.reflect.TypeUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

/**
 * Collection of useful tools and utils to work with bean profiles.
 * 
 * Properties supporting a given {@link Profile} are found in beans and
 * returned as lists of field info objects.
 * 
 * @see FieldInfo
 */
public final class BeanProfileUtils {

    private BeanProfileUtils() {
	// Throwing even on reflective calls keeps this static-only class from ever being instantiated.
	throw new UnsupportedOperationException();
    }

    /**
     * Tries to find profile on {@code ProfileAwareBean} given as {@code Object}
     * and if it is not found, return {@code null}.
     * 
     * @param bean
     *            from which the profile has to be get
     * @return {@link Profile} from bean or {@code null}
     */
    public static Profile profile(Object bean) {
	// With a null fallback, both a bean that is not a ProfileAwareBean and one whose profile()
	// returns null yield null.
	return profile(bean, null);
    }

    /**
     * Tries to find {@link Profile} on bean, which supports it. Every bean
     * doesn't have to support profiles and in this case, {@code fallback}
     * is returned.
     * 
     * @param bean
     * @param fallback
     * @return profile from bean or {@code fallback}
     */
    public static Profile profile(Object bean, Profile fallback) {
	// A ProfileAwareBean that reports a null profile still falls through to the fallback.
	if (bean instanceof ProfileAwareBean) {
	    Profile profile = ((ProfileAwareBean) bean).profile();
	    if (profile!=null) {
		return profile;
	    }
	}
	return fallback;
    }

    /**
     * Find list of properties supporting the given profile in the domain type
     * and its superclasses. Found properties appear in the list as
     * {@link FieldInfo}, sorted by name.
     * 
     * @param domainType
     * @param profile
     * @return list of profile aware fields
     */
    public static List<FieldInfo> beanFields(Class<?> domainType, Profile profile) {
	// The profile is part of the store key and is later switched on in FieldInfoCreator, so null
	// is rejected here.
	Check.notNull(profile);
	return fieldInfoStore.get(domainType, profile);
    }

    public static Set<String> propertySet(Class<?> domainType, Profile profile) {
	Check.notNull(profile);
	List<FieldInfo> fields = fieldInfoStore.get(domainType, profile);
	// The set does not keep the name order of the sorted list it is built from.
	Set<String> properties = new HashSet<>(fields.size());
	for(FieldInfo fi : fields) {
	    properties.add(fi.getName());
	}
	return properties;
    }

    /**
     * Tells if field supports given {@link Profile}. Field has to be annotated
     * with {@link BeanProfile} annotation to support some profile and only
     * these profiles are considered.
     * 
     * @param field
     * @param property
     * @param profile
     * @return {@code true} if field supports profile
     */
    static boolean fieldSupportsProfile(Field field, String property, Profile profile) {
	// Collects BeanProfile found directly on the field or reached through its annotations; a field
	// with none never matches, so the caller falls back to the accessor.
	Collection<BeanProfile> profileAnnotations = BeanAnnotationUtils.findAnnotations(field, BeanProfile.class);
	return CollectionUtils.isNotEmpty(profileAnnotations)
		&& CollectionUtils.exists(profileAnnotations, new AnnotatedProfileCond(profile));
    }

    static boolean setterSupportsProfile(Method setter, String property, Profile profile) {
	// Explicit annotations decide on their own, even when none of them match; the minimal name set
	// and the type-derived profile are used only when there are no annotations.
	Collection<BeanProfile> profileAnnotations = BeanAnnotationUtils.findAnnotations(setter, BeanProfile.class);
	boolean result;
	if (CollectionUtils.isNotEmpty(profileAnnotations)) {
	    result = CollectionUtils.exists(profileAnnotations, new AnnotatedProfileCond(profile));
	} else if (MINIMAL_RW_PROPS.contains(property)) {
	    result = true;
	} else {
	    // A parameter type that GenericTypeUtils counts as basic or as a bean needs FLAT, and any
	    // other needs FULL; the property is kept when that profile is in the requested profile's
	    // aggregated set.
	    Profile prof = profileFromType(typeFromSetter(setter));
	    result = profile.agregatedProfiles().contains(prof);
	}
	return result;
    }

    static boolean getterSupportsProfile(Method getter, String property, Profile profile) {
	Collection<BeanProfile> profileAnnotations = BeanAnnotationUtils.findAnnotations(getter,
		BeanProfile.class);
	boolean result;
	if (CollectionUtils.isNotEmpty(profileAnnotations)) {
	    result = CollectionUtils.exists(profileAnnotations, new AnnotatedProfileCond(profile));
	} else if (MINIMAL_RO_PROPS.contains(property)) {
	    result = true;
	} else {
	    Profile prof = profileFromType(typeFromGetter(getter));
	    result = profile.agregatedProfiles().contains(prof);
	}
	return result;
    }

    /**
     * Names accepted for setters with no BeanProfile annotation, whatever profile is requested.
     */
    private static final Set<String> MINIMAL_RW_PROPS = ImmutableSet.of("id", "poradi");

    private static final Set<String> MINIMAL_RO_PROPS = ImmutableSet.of("id", "poradi",
	    "labelValue", "labelText", "navLabel");

    /**
     * Gives the minimum profile a property needs in order to be included, unlike the two-argument
     * form in FieldInfoCreator, which picks the profile used for the property's nested value.
     */
    static Profile profileFromType(Type type) {
	if (GenericTypeUtils.isBasicType(type) || GenericTypeUtils.isBeanType(type)) {
	    return Profile.FLAT;
	} else {
	    return Profile.FULL;
	}
    }

    static Type typeFromField(Field field) {
	return field.getGenericType();
    }

    static Type typeFromSetter(Method method) {
	Type[] params = method.getGenericParameterTypes();
	// A method with no parameters fails here with IllegalArgumentException; only the first
	// parameter's type is used.
	Assert.notEmpty(params, "Method doesn't have any parameters, it should be setter");
	return params[0];
    }

    static Type typeFromGetter(Method method) {
	Type type = method.getGenericReturnType();
	Assert.notNull(type, "Method doesn't have return type, it should be getter");
	return type;
    }

    private static final DoubleKeyLazyValueStore<Class<?>, Profile, List<FieldInfo>> fieldInfoStore = LazyValues.getStore(new FieldInfoCreator());
    static final Comparator<FieldInfo> FIELD_INFO_CMP = new FieldInfoComparator();

    /**
     * Immutable stucture which stores information about bean property - name,
     * type, etc.
     * 
     * FieldInfo objects are immutable and should be compared by their
     * {@link #getName()} property.
     */
    @Immutable
    public static final class FieldInfo {

	final String name;
	final Class<?> type;
	final Class<?> entryType;
	final Profile profile;
	final boolean readable;
	final boolean writable;

	/**
	 * Stores the raw class of the generic type; for example, List<String> gives type List.class
	 * and an entryType from GenericTypeUtils.listEntryType, while a String property gets a null
	 * entryType.
	 */
	FieldInfo(String name, Type type, boolean read, boolean write,
		Profile profile) {
	    super();
	    this.name = name;
	    this.type = GenericTypeUtils.typeClass(type);
	    this.readable = read;
	    this.writable = write;
	    this.entryType = Collection.class.isAssignableFrom(this.type) ? GenericTypeUtils.listEntryType(
		    type) : null;
	    this.profile = profile;
	}

	public String getName() {
	    return name;
	}

	public Class<?> getType() {
	    return type;
	}

	public Class<?> getEntryType() {
	    return entryType;
	}

	public Profile getProfile() {
	    return profile;
	}

	public boolean isReadable() {
	    return readable;
	}

	public boolean isWritable() {
	    return writable;
	}

    }

    /**
     * Field info comparator compares fields by their names.
     */
    static final class FieldInfoComparator implements Comparator<FieldInfo>, Serializable {
	
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(FieldInfo f1, FieldInfo f2) {
	    // Plain String order, so it is case-sensitive ("Name" sorts before "age"), and two infos
	    // with the same name compare as equal.
	    return f1.name.compareTo(f2.name);
	}

    }

    static final class FieldInfoCreator implements
	    DoubleKeyLazyValueCreator<Class<?>, Profile, List<FieldInfo>> {

	@Override
	public List<FieldInfo> create(Class<?> domainType, Profile profile) {
	    PropertyDescriptor[] descriptors = BeanUtils.getPropertyDescriptors(
		    domainType);
	    List<FieldInfo> result = CollectionUtils.newList(descriptors.length);
	    for (PropertyDescriptor pd : descriptors) {
		String property = pd.getName();
		// Spring's descriptors include "class" from getClass(), which is never treated as a bean
		// property.
		if (!"class".equals(property)) {
		    Method setter = pd.getWriteMethod();
		    Method getter = pd.getReadMethod();
		    // Searches the class and its superclasses for a field with the property's name and
		    // type; when none is found, only the accessor's annotations and fallbacks decide.
		    Field field = ReflectionUtils.findField(domainType, property, pd.getPropertyType());
		    // For a property with both accessors, only the field and the setter are checked, so
		    // annotations on the getter are ignored for read-write properties.
		    if (setter != null && getter != null) {
			if (supportsWritable(field, setter, property, profile)) {
			    result.add(readwriteField(setter, property, profile));
			}
		    } else if (setter != null) {
			if (supportsWritable(field, setter, property, profile)) {
			    result.add(writableField(setter, property, profile));
			}
		    } else {
			// Reached when there is no setter; supportsReadable also rejects a missing getter, so
			// a descriptor with neither accessor is dropped.
			if (supportsReadable(field, getter, property, profile)) {
			    result.add(readonlyField(getter, property, profile));
			}
		    }
		}
	    }
	    // Sorting by name gives callers a stable order regardless of descriptor order.
	    Collections.sort(result, FIELD_INFO_CMP);
	    return result;
	}

	private boolean supportsReadable(Field field, Method getter, String property,
		Profile profile) {
	    // A matching field annotation is enough; otherwise the getter's own rules apply.
	    return getter != null
		    && ((field != null && fieldSupportsProfile(field, property, profile)) || getterSupportsProfile(
			    getter,
			    property,
			    profile));
	}

	private boolean supportsWritable(Field field, Method setter, String property,
		Profile profile) {
	    return setter != null
		    && ((field != null && fieldSupportsProfile(field, property, profile)) || setterSupportsProfile(
			    setter,
			    property,
			    profile));
	}

	private static FieldInfo readwriteField(Method setter, String property,
		Profile profile) {
	    Type type = typeFromSetter(setter);
	    // For read-write properties, the declared type comes from the setter parameter, not the
	    // getter return type.
	    return new FieldInfo(property, type, true, true, propertyProfileFromSetter(
		    setter,
		    type,
		    profile));
	}

	private static FieldInfo writableField(Method setter, String property, Profile profile) {
	    Type type = typeFromSetter(setter);
	    return new FieldInfo(property, type, false, true, propertyProfileFromSetter(
		    setter,
		    type,
		    profile));
	}

	private static FieldInfo readonlyField(Method getter, String property,
		Profile profile) {
	    Type type = typeFromGetter(getter);
	    // Read-only properties have no parameter to carry annotations, so their nested profile
	    // comes from the type alone.
	    return new FieldInfo(property, type, true, false, profileFromType(type, profile));
	}

	private static Profile propertyProfileFromSetter(Method method, Type type,
		Profile beanProfile) {
	    // The first annotation on the first parameter whose type carries BeanProfile wins and
	    // overrides the type-based profile.
	    for (Annotation a : method.getParameterAnnotations()[0]) {
		BeanProfile profileAnn = AnnotationUtils.findAnnotation(a.annotationType(), BeanProfile.class);
		if (profileAnn != null) {
		    return profileAnn.value();
		}
	    }
	    return profileFromType(type, beanProfile);
	}

	/**
	 * Example: when the bean is requested as DEEP, a bean-typed property gets FULL, a collection
	 * gets FULL, and any other type gets FULL as well.
	 */
	protected static Profile profileFromType(Type type, Profile beanProfile) {
	    Profile profile;
	    if (GenericTypeUtils.isBeanType(type)) {
		profile = beanPropertyProfile(beanProfile);
	    } else if (TypeUtils.isAssignable(type, Collection.class)) {
		profile = listPropertyProfile(beanProfile);
	    } else {
		profile = Profile.FULL;
	    }
	    return profile;
	}

	private static Profile listPropertyProfile(Profile beanProfile) {
	    Profile profile;
	    // Collections drop to MINIMAL for the lighter profiles (for example, PARTIAL gives
	    // MINIMAL), while FULL and DEEP give FULL.
	    switch (beanProfile) {
	    case MINIMAL:
	    case FLAT:
	    case PARTIAL:
		profile = Profile.MINIMAL;
		break;
	    case FULL:
	    case DEEP:
		profile = Profile.FULL;
		break;
	    case FULL_DEEP:
		profile = Profile.FULL_DEEP;
		break;
	    default:
		// Any profile constant not listed yields null as the nested profile.
		profile = null;
		break;
	    }
	    return profile;
	}

	private static Profile beanPropertyProfile(Profile beanProfile) {
	    Profile profile;
	    // Bean-valued properties stay MINIMAL up to FULL, so a FULL request gives a MINIMAL nested
	    // bean but a FULL nested collection; only DEEP and FULL_DEEP go deeper.
	    switch (beanProfile) {
	    case MINIMAL:
	    case FLAT:
	    case PARTIAL:
	    case FULL:
		profile = Profile.MINIMAL;
		break;
	    case DEEP:
		profile = Profile.FULL;
		break;
	    case FULL_DEEP:
		profile = Profile.FULL_DEEP;
		break;
	    default:
		profile = null;
		break;
	    }
	    return profile;
	}

    }

    static final class AnnotatedProfileCond implements ListCondition<BeanProfile> {

	final Profile profile;

	public AnnotatedProfileCond(Profile profile) {
	    this.profile = profile;
	}

	@Override
	public boolean test(BeanProfile ann) {
	    // An annotation matches when its value is in the set that the requested profile's
	    // agregatedProfiles() returns.
	    return profile.agregatedProfiles().contains(ann.value());
	}

    }

}
