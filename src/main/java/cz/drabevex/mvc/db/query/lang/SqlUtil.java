/*
 * Static helpers and constants that assemble SQL fragments for select, insert, update and where
 * clauses, literals, quoting and table definitions. Each thread has its own SqlDialect, which
 * defaults to MYSQL. Quoting and column-definition helpers read that dialect when they are called,
 * so a fragment takes the dialect in effect on its thread when it is built. Clause builders return
 * fragment objects whose text and parameter lists are later joined by concatFragments,
 * createFragment and unionArgs. Args lists are merged in fragment order, so they follow the order
 * in which the fragments' SQL is concatenated.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.mapper.api.TableField;
import cz.drabevex.mvc.db.query.lang.api.AggregatingFieldExpr;
import cz.drabevex.mvc.db.query.lang.api.Column;
import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.FieldExpr;
import cz.drabevex.mvc.db.query.lang.api.NestedSqlFragment;
import cz.drabevex.mvc.db.query.lang.api.Param;
import cz.drabevex.mvc.db.query.lang.api.SelectFieldExpr;
import cz.drabevex.mvc.db.query.lang.api.SqlDialect;
import cz.drabevex.mvc.db.query.lang.api.SqlFragment;
import cz.drabevex.mvc.db.query.lang.api.TableClause;
import cz.drabevex.mvc.db.query.lang.api.UpdateFieldExpr;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.collections.ListCondition;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.util.Assert;

public final class SqlUtil {

	public static final List<Param> NO_ARGS = Collections.emptyList();

	public static final SqlFragment EMPTY_FRAGMENT = new BaseSqlFragment("");

	/**
	 * Formats values as date, a single space, then 24-hour time, e.g. 2020-03-04 05:06:07.
	 */
	public static final DateTimeFormatter SQL_DATETIME_PATTERN = DateTimeFormatter.ofPattern("yyyy-MM-dd' 'HH:mm:ss");

	/**
	 * Per-thread dialect: a new thread, or one after dialect(null), sees MYSQL through
	 * initialValue.
	 */
	private static final ThreadLocal<SqlDialect> dialect = new ThreadLocal<SqlDialect>() {

		@Override
		protected SqlDialect initialValue() {
			return SqlDialects.MYSQL;
		}

	};

	/**
	 * Passing null removes the thread's value, so the next dialect() call returns the MYSQL
	 * default again rather than null.
	 */
	public static void dialect(final SqlDialect sqlDialect) {
		if (sqlDialect == null) {
			dialect.remove();
		} else {
			dialect.set(sqlDialect);
		}
	}

	public static SqlDialect dialect() {
		return dialect.get();
	}

	/* Select clause */

	public static String space() {
		return " ";
	}

	@SafeVarargs
	public static SelectFieldsFragment selectFields(final SelectFieldExpr... fields) {
		// Spring's Assert.notEmpty throws IllegalArgumentException for a null or empty array.
		Assert.notEmpty(fields, "Cannot create select query from empty field list");
		return new SelectFieldsFragment(fields);
	}

	public static SelectFieldsFragment selectFields(final List<? extends SelectFieldExpr> fields) {
		Assert.notEmpty(fields, "Cannot create select query from empty field list");
		return new SelectFieldsFragment(fields);
	}

	/* From clause */

	public static FromFragment from(final TableClause table) {
		return new FromFragment(table);
	}

	/* Insert clause */

	public static InsertFieldsFragment insertFields(final FieldExpr... fields) {
		// Unlike the list overload, this one keeps every field as given and does not filter on
		// isField.
		Assert.notEmpty(fields, "Cannot create insert query fields from empty field list");
		return new InsertFieldsFragment(fields);
	}

	public static InsertFieldsFragment insertFields(final List<? extends FieldExpr> fields) {
		Assert.notEmpty(fields, "Cannot create insert query fields from empty field list");
		// Only entries whose isField() is true are kept.
		return new InsertFieldsFragment(CollectionUtils.filter(fields, new ListCondition<FieldExpr>() {

			@Override
			public boolean test(final FieldExpr fld) {
				return fld.isField();
			}

		}));
	}

	/**
	 * Builds one parameter per entry whose isField() is true, in input order, so the values line
	 * up with insertFields over the same list.
	 */
	public static InsertValuesFragment insertValues(final TableField<?>... fields) {
		Assert.notEmpty(fields, "Cannot create insert query values from empty field list");

		List<Param> params = CollectionUtils.newList(fields.length);
		for (TableField<?> field : fields) {
			if (field.isField()) {
				params.add(field.toParam());
			}
		}
		return new InsertValuesFragment(new SqlFragmentList(params));
	}

	public static InsertValuesFragment insertValues(final List<? extends TableField<?>> fields) {
		Assert.notEmpty(fields, "Cannot create insert query values from empty field list");

		List<Param> params = CollectionUtils.newList(fields.size());
		for (TableField<?> field : fields) {
			if (field.isField()) {
				params.add(field.toParam());
			}
		}
		return new InsertValuesFragment(new SqlFragmentList(params));
	}

	/* Update clause */

	public static SetFieldsFragment updateFields(final TableField<?>... fields) {
		Assert.notEmpty(fields, "Cannot create update query set clause from empty field list");

		List<SetFieldFragment> setFields = CollectionUtils.newList(fields.length);
		for (TableField<?> field : fields) {
			if (field.isField()) {
				setFields.add(new SetFieldFragment(field, field.toParam()));
			}
		}
		return new SetFieldsFragment(setFields);
	}

	public static SetFieldsFragment updateFields(final UpdateFieldExpr... fields) {
		Assert.notEmpty(fields, "Cannot create update query set clause from empty field list");

		List<UpdateFieldExpr> setFields = CollectionUtils.newList(fields);
		return new SetFieldsFragment(setFields);
	}

	public static SetFieldsFragment updateFields(final List<? extends TableField<?>> fields) {
		Assert.notEmpty(fields, "Cannot create update query set clause from empty field list");

		List<SetFieldFragment> setFields = CollectionUtils.newList(fields.size());
		for (TableField<?> field : fields) {
			if (field.isField()) {
				setFields.add(new SetFieldFragment(field, field.toParam()));
			}
		}
		return new SetFieldsFragment(setFields);
	}

	/* Select fields */

	public static final SelectFieldExpr ALL = new SelectAllFieldExpr();
	public static final SelectFieldExpr COUNT_ALL = new CountAllFieldExpr();

	public static AggregatingFieldExpr COUNT(final FieldExpr field) {
		return new CountFieldExpr(field);
	}

	public static AggregatingFieldExpr MAX(final FieldExpr field) {
		return new MaxFieldExpr(field);
	}

	public static AggregatingFieldExpr MIN(final FieldExpr field) {
		return new MinFieldExpr(field);
	}

	public static AggregatingFieldExpr AVG(final FieldExpr field) {
		return new AvgFieldExpr(field);
	}

	/* Conditions */

	public static Cond and(final Cond... conds) {
		return new AndCond(conds);
	}

	public static Cond or(final Cond... conds) {
		return new OrCond(conds);
	}

	public static Cond not(final Cond cond) {
		return new NotCond(cond);
	}

	/**
	 * Result holds every element of arg1 followed by every element of arg2; neither input list is
	 * changed.
	 */
	public static List<Param> unionArgs(final List<? extends Param> arg1, final List<? extends Param> arg2) {
		List<Param> result = CollectionUtils.newList();
		result.addAll(arg1);
		result.addAll(arg2);
		return result;
	}

	@SafeVarargs
	public static List<Param> unionArgs(final SqlFragment... fragments) {
		List<Param> result = CollectionUtils.newList();
		for (SqlFragment f : fragments) {
			if (f != null) {
				result.addAll(f.getArgs());
			}
		}
		return result;
	}

	public static List<Param> unionArgs(final List<? extends SqlFragment> fragments) {
		List<Param> result = CollectionUtils.newList();
		for (SqlFragment f : fragments) {
			if (f != null) {
				result.addAll(f.getArgs());
			}
		}
		return result;
	}

	/**
	 * A null or empty array yields an empty string, and null entries add nothing.
	 */
	public static String concatFragments(final SqlFragment... fragments) {
		if (ArrayUtils.isNotEmpty(fragments)) {
			final StringBuilder buf = new StringBuilder();
			for (SqlFragment fragment : fragments) {
				if (fragment != null) {
					buf.append(fragment.getSql());
				}
			}
			return buf.toString();
		}

		return "";
	}

	/**
	 * Joins fragments as prefix, f1, join, f2, ..., suffix, wrapping each in parentheses when it
	 * asks for them. For example, prefix " WHERE ", fragments a and b, join " AND " and suffix ""
	 * give " WHERE a AND b". A null or empty array gives an empty string, so the prefix is dropped
	 * too.
	 */
	public static String createFragment(final String prefix, final NestedSqlFragment[] fragments, final String join, final String suffix) {
		if (ArrayUtils.isNotEmpty(fragments)) {
			// The capacity of 50 characters per fragment only sizes the buffer; longer output
			// still grows it.
			final StringBuilder buf = new StringBuilder(fragments.length * 50).append(prefix);
			for (NestedSqlFragment fragment : fragments) {
				printFragment(fragment, buf);
				buf.append(join);
			}
			// A join is appended after every fragment, so the last one is swapped for the suffix
			// here.
			final int length = buf.length();
			buf.replace(length - join.length(), length, suffix);
			return buf.toString();
		}

		return "";
	}

	/**
	 * List form of the array overload, with the same output and empty-input rule.
	 */
	public static String createFragment(final String prefix, final List<? extends NestedSqlFragment> fragments, final String join, final String suffix) {
		if (CollectionUtils.isNotEmpty(fragments)) {
			final StringBuilder buf = new StringBuilder(fragments.size() * 50).append(prefix);
			for (NestedSqlFragment fragment : fragments) {
				printFragment(fragment, buf);
				buf.append(join);
			}
			final int length = buf.length();
			buf.replace(length - join.length(), length, suffix);
			return buf.toString();
		}

		return "";
	}

	public static Expr literal(final String str) {
		return new StringExprFragment(str);
	}

	/**
	 * Enum constants are written as their quoted name() string.
	 */
	public static Expr literal(final Enum<?> constant) {
		return new StringExprFragment(constant.name());
	}

	public static Expr literal(final LocalDate value) {
		return new DateExprFragment(value);
	}

	public static Expr literal(final LocalTime value) {
		return new TimeExprFragment(value);
	}

	public static Expr literal(final LocalDateTime value) {
		return new DateTimeExprFragment(value);
	}

	public static Expr literal(final int num) {
		return new NumericExprFragment(num);
	}

	public static Expr literal(final long num) {
		return new NumericExprFragment(num);
	}

	public static Expr literal(final byte num) {
		return new NumericExprFragment(num);
	}

	public static Expr literal(final Number num) {
		return new NumericExprFragment(num);
	}

	public static Expr literal(final boolean value) {
		return new BooleanExpr(value);
	}

	/* Create table syntax */

	public static String type(final Column col) {
		return dialect().sqlType(col);
	}

	public static String primaryKey() {
		return dialect().primaryKey();
	}

	public static String autoIncrement(final Column col) {
		return dialect().autoIncrement(col);
	}

	public static String nullable(final Column col) {
		return dialect().nullable(col);
	}

	public static String defaultValue(final Column col) {
		return dialect().defaultValue(col);
	}

	/* Quoting */

	public static String ident(final String id) {
		final String delim = dialect().identifierDelimiter();
		return delimit(id, delim);
	}

	/**
	 * Quotes a value as a string literal. With a delimiter of ' the value O'Brien becomes
	 * 'O''Brien'.
	 */
	public static String str(final String s) {
		final String delim = dialect().stringDelimiter();
		// a delimiter inside the value is escaped by doubling it
		final String escaped = delim.isEmpty() ? s : s.replace(delim, delim + delim);
		return delimit(escaped, delim);
	}

	/**
	 * Surrounds str with delim on both sides; an empty delim returns str as is.
	 */
	public static String delimit(final String str, final String delim) {
		final int len = delim.length();
		if (len > 0) {
			return new StringBuilder(str.length() + len * 2).
					append(delim).
					append(str).
					append(delim).
					toString();
		}
		return str;
	}

	/* Utils */

	public static String encloseInParens(final String sql) {
		final StringBuilder buf = new StringBuilder(sql.length() + 2);
		encloseInParens(sql, buf);
		return buf.toString();
	}

	/**
	 * Adds parentheses only when the fragment reports needParens(); the StringBuilder overload
	 * does the same in place for createFragment.
	 */
	public static String printFragment(final NestedSqlFragment fragment) {
		if (fragment.needParens()) {
			return encloseInParens(fragment.getSql());
		} else {
			return fragment.getSql();
		}
	}

	static void printFragment(final NestedSqlFragment fragment, final StringBuilder buf) {
		if (fragment.needParens()) {
			encloseInParens(fragment.getSql(), buf);
		} else {
			buf.append(fragment.getSql());
		}
	}

	static void encloseInParens(final String sql, final StringBuilder buf) {
		buf.append('(');
		buf.append(sql);
		buf.append(')');
	}

	private SqlUtil() {
		// Throwing also blocks instances made through reflection.
		throw new UnsupportedOperationException();
	}

}
