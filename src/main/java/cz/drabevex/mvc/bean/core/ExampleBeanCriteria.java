/*
 * Collects the conditions of one criteria group in a query-by-example, each tied to a property
 * and, for most, a type handler name. Conditions are kept by how many values they carry: none
 * (such as is null), one, a collection, or two for between. Four getters expose these kinds
 * separately, as property-keyed maps for the valued ones. The and-methods return a criteria object
 * so that conditions can be chained, and the enum contains methods take a single constant or an
 * EnumSet.
 */
package cz.drabevex.mvc.bean.core;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Obsahuje definici podminek (kriterii) pro QBE dotazy nad jednotlivymi property.
 */
public interface ExampleBeanCriteria {

    /**
     * Reports whether the group has no conditions at all.
     */
    boolean isEmpty();

    void copyFrom(ExampleBeanCriteria criteria);

    List<String> getCriteriaWithoutValue();

    List<Map<String, Object>> getCriteriaWithSingleValue();

    List<Map<String, Object>> getCriteriaWithListValue();

    List<Map<String, Object>> getCriteriaWithBetweenValue();

    void addPrefix(String prefix);

    void removePrefix(String prefix);

    /**
     * Overloads for each kind of condition: one value, a collection of values, two values with
     * their own properties, and a bare condition string with no value.
     */
    void addCriterion(String condition, Object value, String property, String typeHandler);

    void addCriterion(String property, Collection<? extends Object> values, String typeHandler);

    void addCriterion(String condition, Object value1, String property1, Object value2, String property2, String typeHandler);

    void addCriterion(String condition);

    ExampleBeanCriteria andIsNull(String property);

    ExampleBeanCriteria andIsNotNull(String property);

    ExampleBeanCriteria andEqualTo(String property, String typeHandler, Object value);

    ExampleBeanCriteria andNotEqualTo(String property, String typeHandler, Object value);

    ExampleBeanCriteria andGreaterThan(String property, String typeHandler, Object value);

    ExampleBeanCriteria andGreaterThanOrEqualTo(String property, String typeHandler, Object value);

    ExampleBeanCriteria andLessThan(String property, String typeHandler, Object value);

    ExampleBeanCriteria andLessThanOrEqualTo(String property, String typeHandler, Object value);

    ExampleBeanCriteria andLike(String property, String typeHandler, Object value);

    ExampleBeanCriteria andNotLike(String property, String typeHandler, Object value);

    <E extends Enum<E>> ExampleBeanCriteria andContains(String property, String typeHandler, EnumSet<E> values);

    <E extends Enum<E>> ExampleBeanCriteria andContains(String property, String typeHandler, E value);

    <E extends Enum<E>> ExampleBeanCriteria andContainsAny(String property, String typeHandler, EnumSet<E> values);

    <E extends Enum<E>> ExampleBeanCriteria andNotContains(String property, String typeHandler, EnumSet<E> values);

    <E extends Enum<E>> ExampleBeanCriteria andNotContains(String property, String typeHandler, E value);

    <E extends Enum<E>> ExampleBeanCriteria andNotContainsAny(String property, String typeHandler, EnumSet<E> values);

    ExampleBeanCriteria andRegexp(String property, String typeHandler, Object value);

    ExampleBeanCriteria andNotRegexp(String property, String typeHandler, Object value);

    ExampleBeanCriteria andIn(String field, String property, Collection<? extends Object> values);

    ExampleBeanCriteria andNotIn(String field, String property, Collection<? extends Object> values);

    ExampleBeanCriteria andBetween(String property, String typeHandler, Object value1, Object value2);

    ExampleBeanCriteria andNotBetween(String field, String property, Object value1, Object value2);

}
