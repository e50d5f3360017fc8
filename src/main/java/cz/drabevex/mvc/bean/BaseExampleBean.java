/*
 * Holds the parts of a query-by-example filter: required conditions, lists of alternative
 * condition sets, paging values, ordering, grouping, a having clause, a parameter map and a data
 * object. The nested AbstractCriteria collects conditions as strings and maps in four lists,
 * sorted by the shape of their value, through chainable and... methods. Its toString renders those
 * conditions as SQL-like text. The outer class combines criteria objects: normalize merges the
 * ored list into andCriteria, and getOredCriteria calls it, so reading criteria can change state.
 * Reflective helpers turn property names into calls to and... methods on subclass criteria, and
 * other methods add or strip a table prefix on stored conditions.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.bean.core.ExampleBeanCriteria;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.ColumnUtils;
import cz.drabevex.mvc.util.DateUtils;
import cz.drabevex.mvc.util.FlagsUtils;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Subclasses supply the criteria objects through createRequiredCriteria, createOredCriteria and
 * createAndCriteria; the reflective helpers below call typed and... methods that those criteria
 * classes declare.
 */
public abstract class BaseExampleBean implements ExampleBean {

	/**
	 * One conjunction of conditions: toString joins every entry of all four lists with " and ".
	 * Each condition map keeps its text under "condition", so the prefix methods can rewrite it in
	 * place.
	 */
	public static class AbstractCriteria implements ExampleBeanCriteria {

		/**
		 * Plain condition strings such as "name is null", rendered exactly as written.
		 */
		protected List<String> criteriaWithoutValue;

		/**
		 * Maps with "condition", "value" and "suffix"; rendered as the condition, then the value,
		 * then the suffix when it is not blank.
		 */
		protected List<Map<String,Object>> criteriaWithSingleValue;

		/**
		 * Maps with "condition" and a non-empty "values" collection, rendered as a parenthesized,
		 * comma-separated list.
		 */
		protected List<Map<String,Object>> criteriaWithListValue;

		/**
		 * Maps with "condition", "middle", "suffix" and a two-element "values" list that holds the
		 * lower and upper bound in that order.
		 */
		protected List<Map<String,Object>> criteriaWithBetweenValue;

		protected AbstractCriteria() {
			super();
			// All four lists start empty, so isEmpty is true until a condition is added.
			criteriaWithoutValue = CollectionUtils.newList();
			criteriaWithSingleValue = CollectionUtils.newList();
			criteriaWithListValue = CollectionUtils.newList();
			criteriaWithBetweenValue = CollectionUtils.newList();
		}

		public boolean isEmpty() {
			// Reports empty only when none of the four lists holds a condition;
			// getRequiredCriteria, hasCriteria and the outer toString rely on this.
			if ((criteriaWithoutValue.isEmpty()) && (criteriaWithSingleValue.isEmpty()) && (criteriaWithListValue.isEmpty()) && (criteriaWithBetweenValue.isEmpty())) {
				return true;
			}
			return false;
		}

		public void copyFrom(ExampleBeanCriteria other) {
			if (other != null) {
				// A null argument is ignored. Entries are added by reference, so when other is an
				// AbstractCriteria both objects share the same condition maps, and a later
				// addPrefix or removePrefix on either one rewrites what the other renders.
				criteriaWithoutValue.addAll(other.getCriteriaWithoutValue());
				criteriaWithSingleValue.addAll(other.getCriteriaWithSingleValue());
				criteriaWithListValue.addAll(other.getCriteriaWithListValue());
				criteriaWithBetweenValue.addAll(other.getCriteriaWithBetweenValue());
			}
		}

		/**
		 * The getters return the live lists, not copies: anything added to them changes this
		 * criteria, and reset empties them.
		 */
		public List<String> getCriteriaWithoutValue() {
			return criteriaWithoutValue;
		}

		public List<Map<String,Object>> getCriteriaWithSingleValue() {
			return criteriaWithSingleValue;
		}

		public List<Map<String,Object>> getCriteriaWithListValue() {
			return criteriaWithListValue;
		}

		public List<Map<String,Object>> getCriteriaWithBetweenValue() {
			return criteriaWithBetweenValue;
		}

		/**
		 * Qualifies every condition that has no dot yet with the table prefix. For example, with
		 * prefix "t", "name =" becomes "t.name =" and "not flags &" becomes "not t.flags &".
		 * Conditions that already contain a dot anywhere are left unchanged. Every map entry must
		 * hold a non-null String under "condition".
		 */
		public void addPrefix(String tablePrefix) {
			// Plain conditions are prefixed as whole strings, so "name is null" becomes "t.name is
			// null".
			for (int i = 0; i < criteriaWithoutValue.size(); i++) {
				if (!criteriaWithoutValue.get(i).contains(".")) {
					criteriaWithoutValue.set(i, tablePrefix + "." + criteriaWithoutValue.get(i));
				}
			}
			for (int i = 0; i < criteriaWithSingleValue.size(); i++) {
				String cond = (String) criteriaWithSingleValue.get(i).get("condition");
				if (!cond.contains(".")) {
					// A leading "not " is kept in front of the prefix only here, because
					// andNotContains and andNotContainsAny build single-value conditions of that
					// form.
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
		 * Strips only a leading "prefix." (after a leading "not ") from each condition, so "t.name ="
		 * becomes "name =" for prefix "t". Other qualifiers are kept, and calling it again after the
		 * prefix is gone has no effect.
		 */
		public void removePrefix(String tablePrefix) {
			// With prefix "t" the match string is "t.", so a condition such as "tx.name =" is left
			// alone: it starts with "tx.", not "t.".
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
					// For "not t.flags &" with match string "t.", four characters for "not " and
					// two for "t." are dropped, leaving "flags &", and "not " is then put back in
					// front.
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

		public void addCriterion(String conditionPrefix, Object value, String conditionSuffix, String property) {
			// A null value is rejected with a RuntimeException that names the property. The suffix
			// is stored as given and may be empty.
			if (value == null) {
				throw new RuntimeException("Value for " + property + " cannot be null");
			}
			Map<String,Object> map = CollectionUtils.newMap();
			map.put("condition", conditionPrefix);
			map.put("suffix", conditionSuffix);
			// A Bean value is replaced by the result of its getId(), so both the stored value and
			// the toString output show the id, not the object.
			if (value instanceof Bean) {
				map.put("value", ((Bean)value).getId());
			} else {
				map.put("value", value);
			}
			criteriaWithSingleValue.add(map);
		}

		public void addCriterion(String condition, Collection<? extends Object> values, String property) {
			// Null or empty collections are rejected with a RuntimeException, so every stored
			// "values" holds at least one element. The caller's collection is stored as is.
			if ((values == null) || (values.size() == 0)) {
				throw new RuntimeException("Value list for " + property + " cannot be null or empty");
			}
			Map<String,Object> map = CollectionUtils.newMap();
			map.put("condition", condition);
			map.put("values", values);
			criteriaWithListValue.add(map);
		}

		public void addCriterion(String conditionPrefix, Object value1, String conditionMiddle, Object value2, String conditionSuffix, String property) {
			// Both bounds must be non-null. They go into a new list as [value1, value2], and
			// toString reads them back by index.
			if ((value1 == null) || (value2 == null)) {
				throw new RuntimeException("Between values for " + property + " cannot be null");
			}
			List<Object> list = CollectionUtils.newList();
			list.add(value1);
			list.add(value2);
			Map<String,Object> map = CollectionUtils.newMap();
			map.put("condition", conditionPrefix);
			map.put("middle", conditionMiddle);
			map.put("suffix", conditionSuffix);
			map.put("values", list);
			criteriaWithBetweenValue.add(map);
		}

		public void addCriterion(String condition) {
			// The condition is added verbatim, with no null check and no prefixing.
			criteriaWithoutValue.add(condition);
		}

		public AbstractCriteria andIsNull(String column) {
			criteriaWithoutValue.add(column + " is null");
			return this;
		}

		public AbstractCriteria andIsNotNull(String column) {
			criteriaWithoutValue.add(column + " is not null");
			return this;
		}

		public AbstractCriteria andEqualTo(String column, String property, Object value) {
			// The comparison methods append the operator to the column and pass an empty suffix,
			// so andEqualTo("age", "age", 30) stores the condition "age =" and renders "age = 30".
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

		public AbstractCriteria andLike(String column, String property, Object value) {
			// String values get the suffix "collate utf8_general_ci", which renders as "name like
			// 'ab%' collate utf8_general_ci"; values of other types get no suffix.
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
		 * {@inheritDoc}
		 */
		public <E extends Enum<E>> AbstractCriteria andContains(String column, String property, EnumSet<E> value) {
			// FlagsUtils.toFlags turns the set into one long, used both as the value and in the
			// suffix. If it yields 6, the parts are "flags &", 6 and "= 6", and that test holds
			// only when the column has every bit of 6 set.
			long flags = FlagsUtils.toFlags(value);
			addCriterion(column + " &", flags, " = " + flags, property);
			return this;
		}

		/**
		 * {@inheritDoc}
		 */
		public <E extends Enum<E>> AbstractCriteria andContains(String column, String property, E value) {
			// A single constant adds no suffix, so the condition is just "column & flag". SQL
			// treats that as true when the result is non-zero.
			addCriterion(column + " &", FlagsUtils.toFlag(value), "", property);
			return this;
		}

		/**
		 * {@inheritDoc}
		 */
		public <E extends Enum<E>> AbstractCriteria andContainsAny(String column, String property, EnumSet<E> value) {
			// Same shape as the single-constant form but with the whole set, so a row matches when
			// it shares any bit with the set.
			addCriterion(column + " &", FlagsUtils.toFlags(value), "", property);
			return this;
		}

		/**
		 * {@inheritDoc}
		 */
		public <E extends Enum<E>> AbstractCriteria andNotContains(String column, String property, EnumSet<E> value) {
			long flags = FlagsUtils.toFlags(value);
			// The suffix "!= flags" makes a row match when at least one bit of the set is missing
			// from the column.
			addCriterion(column + " &", flags, " != " + flags, property);
			return this;
		}

		/**
		 * {@inheritDoc}
		 */
		public <E extends Enum<E>> AbstractCriteria andNotContains(String column, String property, E value) {
			// The "not " goes before the column, giving "not column & flag"; addPrefix and
			// removePrefix keep it at the front.
			addCriterion("not " + column + " &", FlagsUtils.toFlag(value), "", property);
			return this;
		}

		/**
		 * {@inheritDoc}
		 */
		public <E extends Enum<E>> AbstractCriteria andNotContainsAny(String column, String property, EnumSet<E> value) {
			// A row matches only when it shares no bit with the set, because "not" negates the
			// non-zero AND result.
			addCriterion("not " + column + " &", FlagsUtils.toFlags(value), "", property);
			return this;
		}

		public AbstractCriteria andRegexp(String column, String property, Object value) {
			if (value instanceof String) {
				// Strings get the same collation suffix as andLike; values of other types get
				// none.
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

		public AbstractCriteria andIn(String column, String property, Collection<? extends Object> values) {
			// Renders as "column in (1,2,3)", and appendValue decides whether each value is
			// quoted.
			addCriterion(column + " in", values, property);
			return this;
		}

		public AbstractCriteria andNotIn(String column, String property, Collection<? extends Object> values) {
			addCriterion(column + " not in", values, property);
			return this;
		}

		public AbstractCriteria andBetween(String column, String property, Object value1, Object value2) {
			// The middle word is always "and", so andBetween("age", "age", 18, 65) renders "age
			// between 18 and 65".
			addCriterion(column + " between", value1, "and", value2, "", property);
			return this;
		}

		public AbstractCriteria andNotBetween(String column, String property, Object value1, Object value2) {
			addCriterion(column + " not between", value1, "and", value2, "", property);
			return this;
		}
		
		/**
		 * Converts a java.util.Date to a JDBC Date
		 */
		protected java.sql.Date wrapJDBCDate(java.util.Date value) {
			// A null value throws NullPointerException from getTime; the list versions do the same
			// for a null list or a null element.
			return new java.sql.Date(value.getTime());
		}
		
		/**
		 * Converts a list of java.util.Date to a list of JDBC Dates
		 */
		protected List<java.sql.Date> wrapJDBCDate(List<java.util.Date> values) {
			List<java.sql.Date> result = CollectionUtils.newList();
			for (java.util.Date value : values) {
				result.add(new java.sql.Date(value.getTime()));
			}
			return result;
		}
		
		/**
		 * Converts a java.util.Date to a JDBC Time
		 */
		protected java.sql.Time wrapJDBCTime(java.util.Date value) {
			return new java.sql.Time(value.getTime());
		}

		/**
		 * Converts a list of java.util.Date to a list of JDBC Times
		 */
		protected List<java.sql.Time> wrapJDBCTime(List<java.util.Date> values) {
			List<java.sql.Time> result = CollectionUtils.newList();
			for (java.util.Date value : values) {
				result.add(new java.sql.Time(value.getTime()));
			}
			return result;
		}
		
		/**
		 * Converts a java.util.Date to a JDBC Timestamp
		 */
		protected Timestamp wrapJDBCTimestamp(java.util.Date value) {
			return new Timestamp(value.getTime());
		}
		
		/**
		 * Converts a list of java.util.Date to a list of JDBC Timestamps
		 */
		protected List<Timestamp> wrapJDBCTimestamp(List<java.util.Date> values) {
			List<Timestamp> result = CollectionUtils.newList();
			for (java.util.Date value : values) {
				result.add(new Timestamp(value.getTime()));
			}
			return result;
		}
		
		public void reset() {
			// The lists are cleared in place, so any list obtained from the getters is emptied
			// too.
			criteriaWithoutValue.clear();
			criteriaWithSingleValue.clear();
			criteriaWithListValue.clear();
			criteriaWithBetweenValue.clear();
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// Output is grouped by list, not by insertion order: all plain conditions come first,
			// then single-value, list and between conditions, joined by " and ". For example, "a
			// is null" plus "b =" with value 5 gives "a is null and b = 5".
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
				buf.append(crit.get("condition"));
				buf.append(" ");
				appendValue(buf, crit.get("value"));
				// Blank suffixes are skipped, so no trailing space is written.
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
				buf.append(" (");
				Collection<Object> values = (Collection<Object>) crit.get("values");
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
				buf.append(crit.get("condition"));
				buf.append(" ");
				List<Object> values = (List<Object>) crit.get("values");
				// Indexes 0 and 1 are the lower and upper bounds stored by the between form of
				// addCriterion.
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
		 * Append value at the end of the string builder. Put it in apostrophes if needed
		 * @param buf buffer where to add 
		 * @param val the value
		 */
		private void appendValue(StringBuilder buf, Object val) {
			// Dates are printed through DateUtils.printDate and quoted, numbers and booleans are
			// written bare, and anything else, strings included, is quoted as its toString.
			if (val instanceof String) {
				buf.append("'");
				buf.append(val);
				buf.append("'");
			} else if (val instanceof java.util.Date) {
				buf.append("'");
				buf.append(DateUtils.printDate((java.util.Date) val));
				buf.append("'");
			} else if ((val instanceof Number) || (val instanceof Boolean)) {
				buf.append(val);
			} else {
				buf.append("'");
				buf.append(val);
				buf.append("'");
			}
		}
	}
	
	/**
	 * Paging values start at 0, and reset sets them back to 0.
	 */
	private int limit = 0;

	private int offset = 0;

	protected String orderByClause;

	/**
	 * This field defines group-by clause for example.
	 */
	protected String groupByClause;

	/**
	 * This field defines having clause for example.
	 */
	protected String havingClause;

	/**
	 * May be null or empty; getRequiredCriteria reports both cases as null.
	 */
	protected ExampleBeanCriteria requiredCriteria;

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

	/**
	 * Get group by clause
	 * @return group by clause
	 */
	public final String getGroupByClause() {
		return groupByClause;
	}

	/**
	 * Set group by clause
	 * @param groupByClause group by clause
	 */
	public final void setGroupByClause(String groupByClause) {
		this.groupByClause = groupByClause;
	}

	public abstract <C extends ExampleBeanCriteria> C createRequiredCriteria();

	public abstract <C extends ExampleBeanCriteria> C createOredCriteria();

	public abstract <C extends ExampleBeanCriteria> C createAndCriteria();

	/**
	 * Alternatives added through or. normalize moves or merges them into andCriteria and then
	 * empties this list.
	 */
	protected final List<ExampleBeanCriteria> oredCriteria = CollectionUtils.newList();
	
	/**
	 * Criteria that normalize combines with each ored criteria. Once normalized, this list holds
	 * the alternatives that getOredCriteria returns.
	 */
	protected final List<ExampleBeanCriteria> andCriteria = CollectionUtils.newList();

	public final ExampleBeanCriteria getRequiredCriteria() {
		// An empty required criteria is reported as null, so callers get either null or a criteria
		// with at least one condition.
		if (requiredCriteria == null || requiredCriteria.isEmpty()) {
			return null;
		}
		return requiredCriteria;
	}

	public final List<ExampleBeanCriteria> getOredCriteria() {
		// When andCriteria is in use, pending ored criteria are merged first by normalize, so this
		// getter can change the bean's state. Otherwise the ored list is returned as it is.
		if (!andCriteria.isEmpty()) {
			if (!oredCriteria.isEmpty()) {
				normalize();
			}
			return andCriteria;
		}
		return oredCriteria;
	}

	public boolean hasCriteria() {
		if (((requiredCriteria != null) && (!requiredCriteria.isEmpty())) || (!oredCriteria.isEmpty()) || (!andCriteria.isEmpty())) {
			return true;
		}
		return false;
	}

	public final void normalize() {
		// There are three cases. A single ored criteria is copied into the criteria from
		// createRequiredCriteria. Several, with andCriteria present, become their pairwise merge.
		// Several, without andCriteria, move into andCriteria. The ored list is emptied in every
		// case.
		if (!oredCriteria.isEmpty()) {
			if (oredCriteria.size() == 1) {
				// andCriteria is left unchanged in this case.
				ExampleBeanCriteria c = createRequiredCriteria();
				c.copyFrom(oredCriteria.get(0));
			} else if (!andCriteria.isEmpty()) {
				// Each ored criteria is merged with each and criteria, so 2 ored and 3 and
				// criteria give 6 alternatives, each holding the conditions of both parts.
				List<ExampleBeanCriteria> crits = CollectionUtils.newList();
				for (ExampleBeanCriteria c1 : oredCriteria) {
					for (ExampleBeanCriteria c2 : andCriteria) {
						// A fresh GenericExampleBean.Criteria receives the conditions of both
						// parts through copyFrom.
						ExampleBeanCriteria c = GenericExampleBean.Criteria.newInstance();
						c.copyFrom(c1);
						c.copyFrom(c2);
						crits.add(c);
					}
				}
				// andCriteria is replaced only after the loops, because the inner loop reads it.
				andCriteria.clear();
				andCriteria.addAll(crits);
			} else {
				andCriteria.addAll(oredCriteria);
			}
			oredCriteria.clear();
		}
	}

	public final void or(AbstractCriteria criteria) {
		// The criteria is stored without copying, so it stays shared with the caller.
		oredCriteria.add(criteria);
	}

	/**
	 * The map of parameters for a query.
	 */
	protected final Map<String,Object> params = CollectionUtils.newMap();

	private Object data;
	
	/**
	 * Get parameters of query
	 * @return parameters of query
	 */
	public final Map<String, Object> getParams() {
		// The live map is returned, so callers fill in parameters by putting into it; reset clears
		// it.
		return params;
	}

	/**
	 * Get data for query
	 * @return data for query
	 */
	public Object getData() {
		return data;
	}

	/**
	 * Set data for query
	 * @param data data for query
	 */
	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * This method sets order by clause by property. Column name will be searched in mappings.
	 * @param property property to set order by clause
	 */
	public final void setOrderByProperty(String property) {
		// ColumnUtils resolves the property, and its result becomes the whole order-by clause,
		// replacing any earlier one.
		setOrderByClause(ColumnUtils.getColumnNameForProperty(property));
	}

	/**
	 * This method sets search keyword into criteria
	 * @param property property of searching
	 * @param value value for searching
	 */
	public final void setSearchString(String property, String value) {
		AbstractCriteria criteria = createOredCriteria();
		// A null criteria from createOredCriteria means no search condition is added.
		if (criteria != null) {
			updateSearchCriteria(criteria, property, value);
		}
	}

	/**
	 * This method sets search keywords into criteria
	 * @param propertyFragments property names of searching
	 * @param valueFragments values for searching
	 */
	public final void setSearchString(String[] propertyFragments, String[] valueFragments) {
		AbstractCriteria criteria = createOredCriteria();
		if (criteria != null) {
			// Properties and values are paired by index; extra entries in the longer array are
			// ignored.
			for (int i = 0; i < propertyFragments.length && i < valueFragments.length; i++) {
				updateSearchCriteria(criteria, propertyFragments[i], valueFragments[i]);
			}
		}
	}

	// Turns a dotted property path into camel case and calls the matching and...Like method
	private void updateSearchCriteria(AbstractCriteria criteria, String property, String value) {
		String propertyNameFragment = property;
		if (propertyNameFragment.indexOf(".") != -1) {
			StringBuilder buf = new StringBuilder(propertyNameFragment);
			// Each dot is removed and the character after it is upper-cased, so "address.city"
			// becomes "addressCity", capitalize then makes it "AddressCity", and the method looked
			// up is andAddressCityLike(String). A dot must not be the last character, since
			// setCharAt would then point past the end.
			while (buf.indexOf(".") != -1) {
				int indexOfPoint = buf.indexOf(".");
				buf.deleteCharAt(indexOfPoint);
				buf.setCharAt(indexOfPoint, Character.toUpperCase(buf.charAt(indexOfPoint)));
			}
			propertyNameFragment = buf.toString();
		}
		propertyNameFragment = StringUtils.capitalize(propertyNameFragment);
		
		Method addSearchPropertyMethod = ReflectionUtils.findMethod(criteria.getClass(), "and" + propertyNameFragment + "Like", new Class<?>[]{String.class});
		// A property with no matching method is skipped silently.
		if (addSearchPropertyMethod != null) {
			ReflectionUtils.invokeMethod(addSearchPropertyMethod, criteria, new Object[]{value});
		}
	}
	

	/**
	 * This method sets required criteria to Integer value of id.
	 * This value should not be null and will be compared for equality.
	 * @param property property of criteria
	 * @param value id value
	 */
	public void createIdCriteria(String property, Object value) {
		AbstractCriteria criteria = (AbstractCriteria) createRequiredCriteria();
		if (criteria != null) {
			// The lookup needs a parameter of type Integer exactly, with the name built as in "id"
			// to andIdEqualTo.
			Method addIdPropertyMethod = ReflectionUtils.findMethod(criteria.getClass(), "and" + StringUtils.capitalize(property) + "EqualTo", new Class<?>[]{Integer.class});
			if (addIdPropertyMethod != null) {
				ReflectionUtils.invokeMethod(addIdPropertyMethod, criteria, value);
			}
		}
	}
	
	/**
	 * This method sets criteria to mandatory part of the query.
	 * Condition will be EqualTo, or IsNull for a null value.
	 * @param property property to be set by
	 * @param value value of criteria
	 */
	public void createRequiredCriteria(String property, Object value) {
		if (value != null) {
			// A null value switches the condition to IsNull, so createRequiredCriteria("name",
			// null) ends up calling andNameIsNull().
			createRequiredCriteria(property, value, "EqualTo");
		} else {
			createRequiredCriteria(property, value, "IsNull");
		}
	}

	/**
	 * This method sets criteria to mandatory part of the query.
	 * @param property property to be set by
	 * @param value value of criteria
	 * @param condition condition name to be added
	 */
	public void createRequiredCriteria(String property, Object value, String condition) {
		AbstractCriteria criteria = (AbstractCriteria) createRequiredCriteria();
		if (criteria != null) {
			// Null values look up a method with no arguments, matching IsNull-style conditions
			// that take no value.
			if (value != null) {
				addConditionWithValue(criteria, property, value, condition);
			} else {
				addConditionWithoutValue(criteria, property, condition);
			}
		}
	}
	
	private void addConditionWithValue(AbstractCriteria criteria, String property, Object value, String condition) {
		// The parameter type is the value's runtime class, and ReflectionUtils.findMethod matches
		// parameter types exactly, so a Long value does not find a method declared with long or
		// Number.
		Method addPropertyMethod = ReflectionUtils.findMethod(criteria.getClass(), "and" + StringUtils.capitalize(property) + condition, new Class<?>[]{value.getClass()});
		if (addPropertyMethod != null) {
			ReflectionUtils.invokeMethod(addPropertyMethod, criteria, value);
		}
	}
	
	/**
	 * Shared empty arrays used to look up and call methods that take no arguments.
	 */
	private static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];
	
	private static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

	private void addConditionWithoutValue(AbstractCriteria criteria, String property, String condition) {
		Method addPropertyMethod = ReflectionUtils.findMethod(criteria.getClass(), "and" + StringUtils.capitalize(property) + condition, EMPTY_CLASS_ARRAY);
		if (addPropertyMethod != null) {
			ReflectionUtils.invokeMethod(addPropertyMethod, criteria, EMPTY_OBJECT_ARRAY);
		}
	}

	/**
	 * Add table prefix to required and ored criteria of this example bean
	 * @param tablePrefix prefix to add
	 */
	public final void addTablePrefix(String tablePrefix) {
		// Only the required and ored criteria get the prefix; entries in andCriteria keep their
		// conditions as they are.
		if (requiredCriteria != null) {
			requiredCriteria.addPrefix(tablePrefix);
		}
		if (oredCriteria != null) {
			for (ExampleBeanCriteria c : oredCriteria) {
				c.addPrefix(tablePrefix);
			}
		}
	}
	
	/**
	 * Remove table prefix from required and ored criteria of this example bean
	 * @param tablePrefix prefix to remove
	 */
	public final void removeTablePrefix(String tablePrefix) {
		if (requiredCriteria != null) {
			requiredCriteria.removePrefix(tablePrefix);
		}
		if (oredCriteria != null) {
			for (ExampleBeanCriteria c : oredCriteria) {
				c.removePrefix(tablePrefix);
			}
		}
	}

	/**
	 * Hook for subclasses; the base class keeps all its state here.
	 */
	public void recycle() {
		// by default do nothing
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Required conditions come first, in parentheses. The and and ored groups follow, each
		// wrapped in a newline-separated parenthesized block whenever something comes before it.
		boolean hasRequired = (requiredCriteria != null) && !requiredCriteria.isEmpty();
		if (hasRequired) {
			buf.append("(");
			buf.append(requiredCriteria.toString());
			buf.append(")");
		}
		if (!andCriteria.isEmpty()) {
			boolean firstCrit = true;
			if (hasRequired) {
				buf.append(" and \n(\n");
			}
			// Alternatives are joined by " or ", and each gets its own parentheses only when there
			// are several. For example, required "a = 1" with and criteria "b = 2" and "c = 3"
			// gives "(a = 1) and \n(\n\n(b = 2) or \n(c = 3)\n)".
			for (ExampleBeanCriteria c : andCriteria) {
				if (firstCrit) {
					firstCrit = false;
				} else {
					buf.append(" or ");
				}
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
		if (!oredCriteria.isEmpty()) {
			boolean firstCrit = true;
			if (hasRequired || !andCriteria.isEmpty()) {
				buf.append(" and \n(\n");
			}
			for (ExampleBeanCriteria c : oredCriteria) {
				if (firstCrit) {
					firstCrit = false;
				} else {
					buf.append(" or ");
				}
				// Ored criteria are not parenthesized one by one; they are only put on their own
				// lines when there are several.
				if (oredCriteria.size() > 1) {
					buf.append("\n");
				}
				buf.append(c.toString());
			}
			if (hasRequired || !andCriteria.isEmpty()) {
				buf.append("\n)");
			}
		}
		return buf.toString();
	}
	
	public void reset() {
		// Clears the query state but keeps the criteria objects: the required criteria is emptied
		// in place, and the lists and the parameter map are cleared.
		setLimit(0);
		setOffset(0);
		data = null;
		setGroupByClause(null);
		setOrderByClause(null);
		havingClause = null;
		if (requiredCriteria != null) {
			((AbstractCriteria) requiredCriteria).reset();
		}
		oredCriteria.clear();
		andCriteria.clear();
		params.clear();
	}

	/**
	 * @return having clause
	 */
	public String getHavingClause() {
		return havingClause;
	}

	/**
	 * @param havingClause having clause
	 */
	public void setHavingClause(String havingClause) {
		this.havingClause = havingClause;
	}
}
