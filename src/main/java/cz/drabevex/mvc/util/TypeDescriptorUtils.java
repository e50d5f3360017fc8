/*
 * Builds Spring TypeDescriptor objects from a declared reflective Type and its raw class. forType
 * checks parameterized types. EnumSet and other Collection classes get a descriptor that reports
 * the raw class and the element class from Binder.listEntryType, and every other case uses
 * TypeDescriptor.valueOf. The collection descriptors extend a base that hands the superclass's
 * Field constructor a field of its own, then override the accessors so their answers come from
 * their own fields.
 */
package cz.drabevex.mvc.util;

import cz.drabevex.mvc.bean.Binder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;

import org.springframework.core.convert.TypeDescriptor;
import org.springframework.util.ReflectionUtils;

public final class TypeDescriptorUtils {
    public static TypeDescriptor forType(Type type, Class<?> clazz) {
        if (type instanceof ParameterizedType) {
            // EnumSet is tested before Collection because an EnumSet also passes the Collection
            // check and would otherwise get a plain collection descriptor.
            if (EnumSet.class.isAssignableFrom(clazz)) {
                @SuppressWarnings("unchecked")
                Class<Enum<?>> enumType = (Class<Enum<?>>) Binder.listEntryType(type);
                return forEnumSet(enumType);
            }

            if (Collection.class.isAssignableFrom(clazz)) {
                Class<?> entryType = Binder.listEntryType(type);
                return forCollection(clazz, entryType);
            }
        }

        // Raw or non-generic types, such as a bare List, land here with no element information.
        return TypeDescriptor.valueOf(clazz);
    }

    public static TypeDescriptor forCollection(Class<?> clazz, Class<?> entryType) {
        return new CollectionTypeDescriptor(clazz, entryType);
    }

    public static TypeDescriptor forEnumSet(Class<Enum<?>> enumType) {
        return new EnumSetTypeDescriptor(enumType);
    }

    private TypeDescriptorUtils() {
        // Throwing also blocks instantiation through reflection.
        throw new AssertionError("Forbidden use of contructor!");
    }

    private static class HackedTypeDescriptor extends TypeDescriptor {

        private boolean dummy; // mandatory field for TypeDescriptor constructor

        /**
         * Looked up once per class load; the field exists only so the superclass constructor has a
         * Field to wrap.
         */
        private static final Field DUMMY = ReflectionUtils.findField(HackedTypeDescriptor.class, "dummy");

        public HackedTypeDescriptor() {
            super(DUMMY);
        }
    }

    static class CollectionTypeDescriptor extends HackedTypeDescriptor {

        private static final Annotation[] EMPTY_ANNOTATION_ARRAY = new Annotation[0];

        final Class<?> type;
        final Class<?> elementType;

        TypeDescriptor elementTypeDescriptor;

        CollectionTypeDescriptor(Class<?> type, Class<?> elementType) {
            this.type = type;
            this.elementType = elementType;
        }

        public Field getField() {
            return null;
        }

        public Annotation[] getAnnotations() {
            return EMPTY_ANNOTATION_ARRAY;
        }

        @Override
        public Class<?> getType() {
            return type;
        }

        @Override
        public Class<?> getElementType() {
            return elementType;
        }

        @Override
        public TypeDescriptor getElementTypeDescriptor() {
            // The element descriptor is created on first request and reused afterwards.
            if (elementTypeDescriptor == null)
                elementTypeDescriptor = TypeDescriptor.valueOf(elementType);
            return elementTypeDescriptor;
        }

        @Override
        public TypeDescriptor forElementType(Class<?> et) {
            // A null type has no class to describe, so it goes to the superclass behaviour.
            if (et != null)
                return TypeDescriptor.valueOf(et);
            else
                return super.forElementType(et);
        }
    }

    static class EnumSetTypeDescriptor extends CollectionTypeDescriptor {
        EnumSetTypeDescriptor(Class<Enum<?>> enumType) {
            // The reported type is EnumSet, whatever concrete subclass the set has.
            super(EnumSet.class, enumType);
        }
    }
}
