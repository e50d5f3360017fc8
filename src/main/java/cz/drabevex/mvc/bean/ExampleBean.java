/*
 * Holds the settings for one filtered query: paging limit and offset, order, group and having
 * clauses, a free-form parameter map and payload, and condition groups held in AbstractCriteria
 * objects. The conditions are combined as one required group ANDed with a disjunction of
 * alternative groups: andCriteria holds alternatives already merged, and oredCriteria holds
 * alternatives added through or() and not yet merged. normalize() folds oredCriteria into
 * andCriteria, and getOredCriteria() runs it whenever both lists have entries. Search and equality
 * helpers turn property names into method names such as andNameLike and call them by reflection on
 * the criteria objects from the abstract factories. Both toString methods render the conditions as
 * SQL-like text.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.ColumnUtils;
import cz.drabevex.mvc.util.DateUtils;
import cz.drabevex.mvc.util.FlagsUtils;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Subclasses supply the three criteria factories. Everything else works only on the
 * AbstractCriteria base type.
 */
public abstract class ExampleBean {
    /**
     * maximální počet vrácených záznamů
     */
    private int limit = 0;
    /**
     * od kterého záznamu se mají záznamy vracet
     */
    private int offset = 0;

    /**
     * Set either directly or through setOrderByProperty, which stores only a column name.
     */
    protected String orderByClause;
    protected String groupByClause;
	protected String havingClause;
    /**
     * Rendered first in toString, prefixed by addTablePrefix, and emptied but kept by reset.
     * Nothing in this class assigns it.
     */
    protected AbstractCriteria requiredCriteria;

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public final String getOrderByClause() {
        return orderByClause;
    }

    public final String getGroupByClause() {
        return groupByClause;
    }

    public final void setGroupByClause(String groupByClause) {
        this.groupByClause = groupByClause;
    }

    /**
     * Used by normalize, createIdCriteria and createRequiredCriteria(property, value, condition).
     * If it returns null, those helpers add nothing.
     */
    public abstract <C extends AbstractCriteria> C createRequiredCriteria();

    /**
     * Used by both setSearchString overloads. A null result makes them do nothing.
     */
    public abstract <C extends AbstractCriteria> C createOredCriteria();

    public abstract <C extends AbstractCriteria> C createAndCriteria();

    /**
     * Alternatives waiting to be merged. They are appended by or() and emptied by normalize().
     */
    protected final List<AbstractCriteria> oredCriteria = CollectionUtils.newList();
    /**
     * Merged alternatives. The entries are ORed together in toString, and the list is rebuilt in
     * place by normalize() because the field is final.
     */
    protected final List<AbstractCriteria> andCriteria = CollectionUtils.newList();

    /**
     * Returns null both when no required criteria exist and when they hold no conditions, so
     * callers need only one null check.
     */
    public final AbstractCriteria getRequiredCriteria() {
        if (requiredCriteria != null && !requiredCriteria.isEmpty()) {
            return requiredCriteria;
        }
        return null;
    }

    /**
     * Has a side effect. When andCriteria is non-empty, any pending oredCriteria are merged first
     * and andCriteria is returned. Otherwise the raw oredCriteria list is returned unmerged. For
     * and=[A,B] and ored=[X,Y], the result is [X+A, X+B, Y+A, Y+B].
     */
    public final List<AbstractCriteria> getOredCriteria() {
        if (!andCriteria.isEmpty()) {
            if (!oredCriteria.isEmpty()) {
                normalize();
            }
            return andCriteria;
        }
        return oredCriteria;
    }

    /**
     * Does nothing when oredCriteria is empty, and otherwise always ends with oredCriteria
     * cleared. With two or more entries and no andCriteria, the entries are moved over as they
     * are. With two or more entries and some andCriteria, the list is replaced by a cross product
     * in which each pair is merged into one new criteria object.
     */
    public final void normalize() {
        // normalize oredCriteria to match the structure of andCriteria

        if (!oredCriteria.isEmpty()) {
            // A single pending entry is copied into whatever createRequiredCriteria returns rather
            // than into andCriteria. This method keeps no reference to that object, and
            // andCriteria stays unchanged.
            if (oredCriteria.size() == 1) {
                AbstractCriteria c = createRequiredCriteria();
                c.copyFrom(oredCriteria.get(0));
            } else {
                if (!andCriteria.isEmpty()) {
                    List<AbstractCriteria> crits = CollectionUtils.newList();
                    for (AbstractCriteria c1 : oredCriteria) {
                        for (AbstractCriteria c2 : andCriteria) {
                            // c1 is copied before c2, so the ORed entry's conditions come first
                            // within each of the four condition lists of the merged object.
                            AbstractCriteria c = BeanExample.Criteria.newInstance();
                            c.copyFrom(c1);
                            c.copyFrom(c2);
                            crits.add(c);
                        }
                    }
                    // Clear and refill keep the same final list instance, which other code may
                    // already hold from getOredCriteria.
                    andCriteria.clear();
                    andCriteria.addAll(crits);
                } else {
                    andCriteria.addAll(oredCriteria);
                }
            }
            oredCriteria.clear();
        }
    }

    /**
     * Appends without a null check or merge. The entry stays separate until normalize runs, and
     * toString renders it after andCriteria.
     */
    public final void or(AbstractCriteria criteria) {
        oredCriteria.add(criteria);
    }

    /**
     * The same mutable map is handed out by getParams, so callers add entries directly. reset
     * clears it in place.
     */
    protected final Map<String, Object> params = CollectionUtils.newMap();
	private Object data;

	public final Map<String, Object> getParams() {
        return params;
    }

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Replaces any previous order clause with the column name that ColumnUtils maps from the
	 * property. No sort direction is added here.
	 */
	public final void setOrderByProperty(String property) {
        setOrderByClause(ColumnUtils.getColumnNameForProperty(property));
    }

    /**
     * The value is passed to the like method as given, so any wildcards must already be part of
     * it.
     */
    public final void setSearchString(String property, String value) {
        AbstractCriteria criteria = createOredCriteria();
        if (criteria != null) {
            updateSearchCriteria(criteria, property, value);
        }
    }

    /**
     * Pairs the arrays by index and stops at the shorter one. For properties ["name","city"] and
     * values ["a%"], only name is searched. All pairs go into the same criteria object, so their
     * conditions end up ANDed together.
     */
    public final void setSearchString(String[] propertyFragments, String[] valueFragments) {
        AbstractCriteria criteria = createOredCriteria();
        if (criteria != null) {
            for (int i = 0; i < propertyFragments.length && i < valueFragments.length; i++) {

                updateSearchCriteria(criteria, propertyFragments[i], valueFragments[i]);
            }
        }
    }

    /**
     * Builds a method name from a property path. For example, "address.city" becomes
     * "addressCity", then "AddressCity", and the method looked up is andAddressCityLike(String).
     * If no such method exists, nothing happens and no error is raised.
     */
    private void updateSearchCriteria(AbstractCriteria criteria, String property, String value) {
        String propertyNameFragment = property;
        if (propertyNameFragment.indexOf(".") != -1) {
            StringBuilder buf = new StringBuilder(propertyNameFragment);
            // Each pass removes one dot and uppercases the character that slides into its place.
            // For this reason, every dot must be followed by at least one character.
            while (buf.indexOf(".") != -1) {
                int indexOfPoint = buf.indexOf(".");
                buf.deleteCharAt(indexOfPoint);
                buf.setCharAt(indexOfPoint, Character.toUpperCase(buf.charAt(indexOfPoint)));
            }
            propertyNameFragment = buf.toString();
        }
        propertyNameFragment = StringUtils.capitalize(propertyNameFragment);
        // Spring's findMethod searches the class and its superclasses for an exact parameter-type
        // match and returns null when none is found.
        Method addSearchPropertyMethod = ReflectionUtils.findMethod(criteria.getClass(), "and" + propertyNameFragment
                + "Like", new Class[] { String.class });
        if (addSearchPropertyMethod != null) {
            // Spring's invokeMethod rethrows reflection failures as unchecked exceptions.
            ReflectionUtils.invokeMethod(addSearchPropertyMethod, criteria, new Object[] { value });
        }
    }

    /**
     * For example, "userId" leads to andUserIdEqualTo(Integer). The parameter must be declared
     * exactly as Integer, because a method taking int does not match.
     */
    public void createIdCriteria(String property, Integer value) {
        AbstractCriteria criteria = createRequiredCriteria();
        if (criteria != null) {
            Method addIdPropertyMethod = ReflectionUtils.findMethod(criteria.getClass(), "and"
                    + StringUtils.capitalize(property) + "EqualTo", new Class[] { Integer.class });
            if (addIdPropertyMethod != null) {
                ReflectionUtils.invokeMethod(addIdPropertyMethod, criteria, new Object[] { value });
            }
        }
    }

    /**
     * Shortcut for an equality condition. It uses the same reflective lookup as the three-argument
     * form.
     */
    public void createRequiredCriteria(String property, Object value) {
        createRequiredCriteria(property, value, "EqualTo");
    }

    /**
     * The condition is appended verbatim to the method name: "age" with "GreaterThan" becomes
     * andAgeGreaterThan. The lookup uses the value's runtime class, so value must be non-null, and
     * a method declared with a supertype or a primitive parameter will not be found.
     */
    public void createRequiredCriteria(String property, Object value, String condition) {
        AbstractCriteria criteria = createRequiredCriteria();
        if (criteria != null) {
            Method addPropertyMethod = ReflectionUtils.findMethod(criteria.getClass(), "and"
                    + StringUtils.capitalize(property) + condition, new Class[] { value.getClass() });
            if (addPropertyMethod != null) {
                ReflectionUtils.invokeMethod(addPropertyMethod, criteria, new Object[] { value });
            }
        }
    }

    /**
     * Applies only to the required criteria and the pending oredCriteria. Entries already merged
     * into andCriteria keep their columns as they are.
     */
    public final void addTablePrefix(String tablePrefix) {
        if (requiredCriteria != null) {
            requiredCriteria.addPrefix(tablePrefix);
        }
        if (oredCriteria != null) {
            for (AbstractCriteria c : oredCriteria) {
                c.addPrefix(tablePrefix);
            }
        }
    }

    /**
     * Inverse of addTablePrefix over the same lists. Only exact matches of the given prefix are
     * removed.
     */
    public final void removeTablePrefix(String tablePrefix) {
        if (requiredCriteria != null) {
            requiredCriteria.removePrefix(tablePrefix);
        }
        if (oredCriteria != null) {
            for (AbstractCriteria c : oredCriteria) {
                c.removePrefix(tablePrefix);
            }
        }
    }

	/**
     * recyklace objektu, defaultní implementace je prázdná
     */
	public void recycle(){

	}
	
    // *************
    // inner classes *
    // *************
    public static class AbstractCriteria {
        /**
         * Bare conditions stored as whole strings, such as "col is null", rendered exactly as
         * stored.
         */
        protected List<String> criteriaWithoutValue = CollectionUtils.newList();
        /**
         * Each map holds the keys "condition", "value" and "suffix", and is rendered as condition,
         * value and an optional suffix.
         */
        protected List<Map<String, Object>> criteriaWithSingleValue = CollectionUtils.newList();
        /**
         * Each map holds "condition" and "values", a list rendered inside parentheses.
         */
        protected List<Map<String, Object>> criteriaWithListValue = CollectionUtils.newList();
        /**
         * Each map holds "condition", "middle", "suffix" and "values", where values is a
         * two-element list for the lower and upper bound.
         */
        protected List<Map<String, Object>> criteriaWithBetweenValue = CollectionUtils.newList();

        /**
         * Protected, so instances come only from subclasses or from code in this package.
         */
        protected AbstractCriteria() {
            super();
        }

        public boolean isEmpty() {
            if (criteriaWithoutValue.isEmpty() && criteriaWithSingleValue.isEmpty()
                    && criteriaWithListValue.isEmpty() && criteriaWithBetweenValue.isEmpty()) {
                return true;
            }
            return false;
        }

        /**
         * Appends the other object's entries after this object's own. The condition maps are
         * shared rather than duplicated, so a later addPrefix or removePrefix on either object
         * changes both. A null argument does nothing.
         */
        public void copyFrom(AbstractCriteria other) {
            if (other != null) {
                criteriaWithoutValue.addAll(other.getCriteriaWithoutValue());
                criteriaWithSingleValue.addAll(other.getCriteriaWithSingleValue());
                criteriaWithListValue.addAll(other.getCriteriaWithListValue());
                criteriaWithBetweenValue.addAll(other.getCriteriaWithBetweenValue());
            }
        }

        public List<String> getCriteriaWithoutValue() {
            return criteriaWithoutValue;
        }

        public List<Map<String, Object>> getCriteriaWithSingleValue() {
            return criteriaWithSingleValue;
        }

        public List<Map<String, Object>> getCriteriaWithListValue() {
            return criteriaWithListValue;
        }

        public List<Map<String, Object>> getCriteriaWithBetweenValue() {
            return criteriaWithBetweenValue;
        }

        /**
         * Any condition already containing a dot anywhere is skipped, so calling this twice does
         * not double the prefix. With the prefix "t", "age >" becomes "t.age >". For single-value
         * entries, a leading "not " stays in front, so "not flags &" becomes "not t.flags &".
         */
        public void addPrefix(String tablePrefix) {
            for (int i = 0; i < criteriaWithoutValue.size(); i++) {
                if (!criteriaWithoutValue.get(i).contains(".")) {
                    criteriaWithoutValue.set(i, tablePrefix + "." + criteriaWithoutValue.get(i));
                }
            }
            for (int i = 0; i < criteriaWithSingleValue.size(); i++) {
                String cond = (String) criteriaWithSingleValue.get(i).get("condition");
                if (!cond.contains(".")) {
                    if (cond.startsWith("not ")) {
                        criteriaWithSingleValue.get(i).put("condition", "not " + tablePrefix + "." + cond.substring(4));
                    } else {
                        criteriaWithSingleValue.get(i).put("condition", tablePrefix + "." + cond);
                    }
                }
            }
            for (int i = 0; i < criteriaWithListValue.size(); i++) {
                String cond = (String) criteriaWithListValue.get(i).get("condition");
                if (!cond.contains(".")) {
                    criteriaWithListValue.get(i).put("condition", tablePrefix + "." + cond);
                }
            }
            for (int i = 0; i < criteriaWithBetweenValue.size(); i++) {
                String cond = (String) criteriaWithBetweenValue.get(i).get("condition");
                if (!cond.contains(".")) {
                    criteriaWithBetweenValue.get(i).put("condition", tablePrefix + "." + cond);
                }
            }
        }

        /**
         * With the prefix "t", "t.age >" becomes "age >". For single-value entries, "not t.flags
         * &" becomes "not flags &" by skipping the four characters of "not " plus the prefix.
         */
        public void removePrefix(String tablePrefix) {
            String prefix = tablePrefix + ".";
            for (int i = 0; i < criteriaWithoutValue.size(); i++) {
                String cond = criteriaWithoutValue.get(i);
                if (cond.startsWith(prefix)) {
                    criteriaWithoutValue.set(i, cond.substring(prefix.length()));
                }
            }
            for (int i = 0; i < criteriaWithSingleValue.size(); i++) {
                String cond = (String) criteriaWithSingleValue.get(i).get("condition");
                if (cond.startsWith(prefix)) {
                    criteriaWithSingleValue.get(i).put("condition", cond.substring(prefix.length()));
                } else if (cond.startsWith("not " + prefix)) {
                    criteriaWithSingleValue.get(i).put("condition", "not " + cond.substring(4 + prefix.length()));
                }
            }
            for (int i = 0; i < criteriaWithListValue.size(); i++) {
                String cond = (String) criteriaWithListValue.get(i).get("condition");
                if (cond.startsWith(prefix)) {
                    criteriaWithListValue.get(i).put("condition", cond.substring(prefix.length()));
                }
            }
            for (int i = 0; i < criteriaWithBetweenValue.size(); i++) {
                String cond = (String) criteriaWithBetweenValue.get(i).get("condition");
                if (cond.startsWith(prefix)) {
                    criteriaWithBetweenValue.get(i).put("condition", cond.substring(prefix.length()));
                }
            }
        }

        /**
         * A null value is rejected with a message naming the property. A Bean value is stored as
         * the result of its getId() rather than as the object itself.
         */
        public void addCriterion(String conditionPrefix, Object value, String conditionSuffix, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            Map<String, Object> map = CollectionUtils.newMap();
            map.put("condition", conditionPrefix);
            map.put("suffix", conditionSuffix);
            if (value instanceof Bean) {
                map.put("value", ((Bean) value).getId());
            } else {
                map.put("value", value);
            }
            criteriaWithSingleValue.add(map);
        }

        /**
         * A null or empty list is rejected. The list is stored by reference, not copied.
         */
        public void addCriterion(String condition, List<? extends Object> values, String property) {
            if (values == null || values.size() == 0) {
                throw new RuntimeException("Value list for " + property + " cannot be null or empty");
            }
            Map<String, Object> map = CollectionUtils.newMap();
            map.put("condition", condition);
            map.put("values", values);
            criteriaWithListValue.add(map);
        }

        /**
         * Both bounds must be non-null. They are kept in order, so toString prints value1 before
         * middle and value2 after it.
         */
        public void addCriterion(String conditionPrefix, Object value1, String conditionMiddle, Object value2,
                String conditionSuffix, String property) {
            if (value1 == null || value2 == null) {
                throw new RuntimeException("Between values for " + property + " cannot be null");
            }
            List<Object> list = CollectionUtils.newList();
            list.add(value1);
            list.add(value2);
            Map<String, Object> map = CollectionUtils.newMap();
            map.put("condition", conditionPrefix);
            map.put("middle", conditionMiddle);
            map.put("suffix", conditionSuffix);
            map.put("values", list);
            criteriaWithBetweenValue.add(map);
        }

        /**
         * Adds raw text with no prefix or value handling. addPrefix later prefixes it only if it
         * has no dot.
         */
        public void addCriterion(String condition) {
            criteriaWithoutValue.add(condition);
        }

        /**
         * Every and* method below records one condition and returns this, so calls can be chained.
         */
        public AbstractCriteria andIsNull(String column) {
            criteriaWithoutValue.add(column + " is null");
            return this;
        }

        public AbstractCriteria andIsNotNull(String column) {
            criteriaWithoutValue.add(column + " is not null");
            return this;
        }

        public AbstractCriteria andEqualTo(String column, String property, Object value) {
            addCriterion(column + " =", value, "", property);
            return this;
        }

        public AbstractCriteria andNotEqualTo(String column, String property, Object value) {
            addCriterion(column + " <>", value, "", property);
            return this;
        }

        public AbstractCriteria andGreaterThan(String column, String property, Object value) {
            addCriterion(column + " >", value, "", property);
            return this;
        }

        public AbstractCriteria andGreaterThanOrEqualTo(String column, String property, Object value) {
            addCriterion(column + " >=", value, "", property);
            return this;
        }

        public AbstractCriteria andLessThan(String column, String property, Object value) {
            addCriterion(column + " <", value, "", property);
            return this;
        }

        public AbstractCriteria andLessThanOrEqualTo(String column, String property, Object value) {
            addCriterion(column + " <=", value, "", property);
            return this;
        }

        /**
         * String values get the suffix "collate utf8_general_ci", giving text such as name like
         * 'a%' collate utf8_general_ci. Other value types get no suffix.
         */
        public AbstractCriteria andLike(String column, String property, Object value) {
            if (value instanceof String) {
                addCriterion(column + " like", value, "collate utf8_general_ci", property);
            } else {
                addCriterion(column + " like", value, "", property);
            }
            return this;
        }

        public AbstractCriteria andNotLike(String column, String property, Object value) {
            if (value instanceof String) {
                addCriterion(column + " not like", value, "collate utf8_general_ci", property);
            } else {
                addCriterion(column + " not like", value, "", property);
            }
            return this;
        }

        /**
         * Requires every flag in the set. If toFlags yields 6, this renders as flags & 6 = 6.
         */
        public <E extends Enum<E>> AbstractCriteria andContains(String column, String property, EnumSet<E> value) {
            long flags = FlagsUtils.toFlags(value);
            addCriterion(column + " &", flags, " = " + flags, property);
            return this;
        }

        /**
         * Renders as column & flag with nothing compared, so the condition's value is the masked
         * bits themselves.
         */
        public <E extends Enum<E>> AbstractCriteria andContains(String column, String property, E value) {
            addCriterion(column + " &", FlagsUtils.toFlag(value), "", property);
            return this;
        }

        /**
         * Same masked form as the single-flag variant, using the combined mask of the whole set.
         */
        public <E extends Enum<E>> AbstractCriteria andContainsAny(String column, String property, EnumSet<E> value) {
            addCriterion(column + " &", FlagsUtils.toFlags(value), "", property);
            return this;
        }

        /**
         * Renders as flags & 6 != 6 for a mask of 6, so it matches rows missing at least one flag
         * of the set.
         */
        public <E extends Enum<E>> AbstractCriteria andNotContains(String column, String property, EnumSet<E> value) {
            long flags = FlagsUtils.toFlags(value);
            addCriterion(column + " &", flags, " != " + flags, property);
            return this;
        }

        /**
         * The "not " is placed before the column, which addPrefix and removePrefix handle
         * specially for single-value conditions.
         */
        public <E extends Enum<E>> AbstractCriteria andNotContains(String column, String property, E value) {
            addCriterion("not " + column + " &", FlagsUtils.toFlag(value), "", property);
            return this;
        }

        public <E extends Enum<E>> AbstractCriteria andNotContainsAny(String column, String property, EnumSet<E> value) {
            addCriterion("not " + column + " &", FlagsUtils.toFlags(value), "", property);
            return this;
        }

        /**
         * Uses the same collation rule as andLike: only String values get the collate suffix.
         */
        public AbstractCriteria andRegexp(String column, String property, Object value) {
            if (value instanceof String) {
                addCriterion(column + " regexp", value, "collate utf8_general_ci", property);
            } else {
                addCriterion(column + " regexp", value, "", property);
            }
            return this;
        }

        public AbstractCriteria andNotRegexp(String column, String property, Object value) {
            if (value instanceof String) {
                addCriterion(column + " not regexp", value, "collate utf8_general_ci", property);
            } else {
                addCriterion(column + " not regexp", value, "", property);
            }
            return this;
        }

        /**
         * Delegates to the list form, so a null or empty list throws.
         */
        public AbstractCriteria andIn(String column, String property, List<? extends Object> values) {
            addCriterion(column + " in", values, property);
            return this;
        }

        public AbstractCriteria andNotIn(String column, String property, List<? extends Object> values) {
            addCriterion(column + " not in", values, property);
            return this;
        }

        /**
         * Stores "and" as the middle word, giving text such as age between 1 and 5.
         */
        public AbstractCriteria andBetween(String column, String property, Object value1, Object value2) {
            addCriterion(column + " between", value1, "and", value2, "", property);
            return this;
        }

        public AbstractCriteria andNotBetween(String column, String property, Object value1, Object value2) {
            addCriterion(column + " not between", value1, "and", value2, "", property);
            return this;
        }

        /**
         * Converts through epoch milliseconds, so the value must be non-null.
         */
        protected Date wrapJDBCDate(java.util.Date value) {
            return new Date(value.getTime());
        }

        /**
         * The list and each element must be non-null. The result is a new list.
         */
        protected List<Date> wrapJDBCDate(List<java.util.Date> values) {
            List<Date> result = CollectionUtils.newList();
            for (java.util.Date value : values) {
                result.add(new Date(value.getTime()));
            }
            return result;
        }

        protected Time wrapJDBCTime(java.util.Date value) {
            return new Time(value.getTime());
        }

        protected List<Time> wrapJDBCTime(List<java.util.Date> values) {
            List<Time> result = CollectionUtils.newList();
            for (java.util.Date value : values) {
                result.add(new Time(value.getTime()));
            }
            return result;
        }

        protected Timestamp wrapJDBCTimestamp(java.util.Date value) {
            return new Timestamp(value.getTime());
        }

        protected List<Timestamp> wrapJDBCTimestamp(List<java.util.Date> values) {
            List<Timestamp> result = CollectionUtils.newList();
            for (java.util.Date value : values) {
                result.add(new Timestamp(value.getTime()));
            }
            return result;
        }

        /**
         * Empties the lists in place, so objects that share maps through copyFrom keep their own
         * entries.
         */
        public void reset() {
            this.criteriaWithoutValue.clear();
            this.criteriaWithSingleValue.clear();
            this.criteriaWithListValue.clear();
            this.criteriaWithBetweenValue.clear();
        }

        /**
         * Joins every condition with " and " in a fixed order by kind: bare, single-value, list,
         * then between. Insertion order across kinds is not kept, so andEqualTo("b", "b", 5)
         * followed by andIsNull("a") renders as a is null and b = 5.
         */
        public String toString() {
            StringBuilder buf = new StringBuilder();
            boolean firstCrit = true;
            for (String crit : criteriaWithoutValue) {
                if (firstCrit) {
                    firstCrit = false;
                } else {
                    buf.append(" and ");
                }
                buf.append(crit);
            }
            for (Map<String, Object> crit : criteriaWithSingleValue) {
                if (firstCrit) {
                    firstCrit = false;
                } else {
                    buf.append(" and ");
                }
                // A blank suffix is left out, so no trailing space is added.
                buf.append(crit.get("condition"));
                buf.append(" ");
                appendValue(buf, crit.get("value"));
                String suffix = (String) crit.get("suffix");
                if (StringUtils.isNotBlank(suffix)) {
                    buf.append(" ");
                    buf.append(suffix);
                }
            }
            for (Map<String, Object> crit : criteriaWithListValue) {
                if (firstCrit) {
                    firstCrit = false;
                } else {
                    buf.append(" and ");
                }
                buf.append(crit.get("condition"));
                // List items are separated by a comma with no space, as in ('x','y').
                buf.append(" (");
                @SuppressWarnings("unchecked")
                List<Object> values = (List<Object>) crit.get("values");
                boolean firstVal = true;
                for (Object val : values) {
                    if (firstVal) {
                        firstVal = false;
                    } else {
                        buf.append(",");
                    }
                    appendValue(buf, val);
                }
                buf.append(")");
            }
            for (Map<String, Object> crit : criteriaWithBetweenValue) {
                if (firstCrit) {
                    firstCrit = false;
                } else {
                    buf.append(" and ");
                }
                // Renders condition, lower bound, middle word and upper bound, each separated by
                // one space.
                buf.append(crit.get("condition"));
                buf.append(" ");
                @SuppressWarnings("unchecked")
                List<Object> values = (List<Object>) crit.get("values");
                appendValue(buf, values.get(0));
                buf.append(" ");
                buf.append(crit.get("middle"));
                buf.append(" ");
                appendValue(buf, values.get(1));
                String suffix = (String) crit.get("suffix");
                if (StringUtils.isNotBlank(suffix)) {
                    buf.append(" ");
                    buf.append(suffix);
                }
            }
            return buf.toString();
        }

        /**
         * Strings and unrecognised objects are wrapped in single quotes as they are, so null
         * prints as 'null'. Dates are formatted by DateUtils.printDate and quoted. Numbers and
         * booleans are printed bare.
         */
        private void appendValue(StringBuilder buf, Object val) {
            if (val instanceof String) {
                buf.append("'");
                buf.append(val);
                buf.append("'");
            } else if (val instanceof java.util.Date) {
                buf.append("'");
                buf.append(DateUtils.printDate((java.util.Date) val));
                buf.append("'");
            } else if (val instanceof Number || val instanceof Boolean) {
                buf.append(val);
            } else {
                buf.append("'");
                buf.append(val);
                buf.append("'");
            }
        }

    }

    /**
     * Does not call normalize, so pending oredCriteria are printed after andCriteria instead of
     * being merged. The required group is wrapped in parentheses, and each following group is
     * introduced by " and " and parenthesised when something precedes it.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        boolean hasRequired = requiredCriteria != null && !requiredCriteria.isEmpty();
        if (hasRequired) {
            buf.append("(");
            buf.append(requiredCriteria.toString());
            buf.append(")");
        }
        if (andCriteria != null && !andCriteria.isEmpty()) {
            boolean firstCrit = true;
            if (hasRequired) {
                buf.append(" and \n(\n");
            }
            for (AbstractCriteria c : andCriteria) {
                if (firstCrit) {
                    firstCrit = false;
                } else {
                    buf.append(" or ");
                }
                // Each alternative gets its own parentheses only when there are at least two,
                // which keeps its inner ANDs bound to it.
                if (andCriteria.size() > 1) {
                    buf.append("\n(");
                }
                buf.append(c.toString());
                if (andCriteria.size() > 1) {
                    buf.append(")");
                }
            }
            if (hasRequired) {
                buf.append("\n)");
            }
        }
        if (oredCriteria != null && !oredCriteria.isEmpty()) {
            boolean firstCrit = true;
            // The wrapper is needed whenever required or merged conditions were printed before
            // this group.
            if (hasRequired || (andCriteria != null && andCriteria.size() > 0)) {
                buf.append(" and \n(\n");
            }
            for (AbstractCriteria c : oredCriteria) {
                if (firstCrit) {
                    firstCrit = false;
                } else {
                    buf.append(" or ");
                }
                // Pending alternatives are separated by a newline but not individually
                // parenthesised.
                if (oredCriteria.size() > 1) {
                    buf.append("\n");
                }
                buf.append(c.toString());
            }
            if (hasRequired || (andCriteria != null && andCriteria.size() > 0)) {
                buf.append("\n)");
            }
        }
        return buf.toString();
    }

	/**
	 * Returns the bean to its initial state. The required criteria object is emptied but kept,
	 * while the final lists and map are cleared in place.
	 */
	public void reset(){
		setLimit(0);
		setOffset(0);
		data = null;
        groupByClause = null;
        orderByClause = null;
        havingClause = null;
        if(requiredCriteria != null){
        	requiredCriteria.reset();
        }
		oredCriteria.clear();
        andCriteria.clear();
        params.clear();
	}

	public String getHavingClause() {
		return havingClause;
	}

	public void setHavingClause(String havingClause) {
		this.havingClause = havingClause;
	}
}
