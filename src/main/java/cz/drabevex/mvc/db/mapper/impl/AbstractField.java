/*
 * Binds one bean property to one table column, and the same object also serves as an SQL
 * expression for that column. The constructor renders the column as an identifier, qualified by
 * the table alias when there is one, and normally looks up the bean's setter and getter by
 * reflection. A row is read along mapField, then value, then the subclass's JDBC read, then set.
 * get and paramOf take values back out of a bean for parameters. Comparisons with null become IS
 * NULL or IS NOT NULL, and column metadata is delegated to the wrapped Column.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.db.mapper.api.BeanField;
import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.FieldParam;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.api.ParamValue;
import cz.drabevex.mvc.db.mapper.api.Table;
import cz.drabevex.mvc.db.mapper.impl.param.BeanFieldParam;
import cz.drabevex.mvc.db.mapper.impl.param.BeanParamValue;
import cz.drabevex.mvc.db.query.lang.BaseExpr;
import cz.drabevex.mvc.db.query.lang.BaseSelectFieldExpr;
import cz.drabevex.mvc.db.query.lang.SetFieldFragment;
import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.UnaryCond;
import cz.drabevex.mvc.db.query.lang.api.Column;
import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;
import cz.drabevex.mvc.db.query.lang.api.SelectFieldExpr;
import cz.drabevex.mvc.db.query.lang.api.UpdateFieldExpr;
import cz.drabevex.mvc.util.JavaBeansUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Base implementation.
 *
 * @param <B> Bean/domain type
 * @param <V> Value type
 */
public abstract class AbstractField<B, V> extends BaseExpr implements BeanField<B, V> {

	/**
	 * Supplies the domain type for accessor lookup and the alias used in the rendered column SQL.
	 */
	protected final BeanTable<B> table;
	protected final Column column;
	protected final String property;
	protected final Class<V> javaType;

	/**
	 * Resolved once by initAccessors and left null when accessors is false, so such instances must
	 * override set and get.
	 */
	protected Method setter;
	protected Method getter;

	protected AbstractField(final BeanTable<B> table, final Column col, final String p, final Class<V> javaType) {
		this(table, col, p, javaType, true);
	}

	/**
	 * Passing false skips reflection, for subclasses whose set and get delegate to another field.
	 */
	protected AbstractField(final BeanTable<B> table, final Column col, final String p, final Class<V> javaType, final boolean accessors) {
		super(createAliased(table, col.getColumn()), SqlUtil.NO_ARGS);
		this.table = table;
		this.column = col;
		this.property = p;
		this.javaType = javaType;
		if (accessors) {
			initAccessors();
		}
	}

	/**
	 * Example: alias "t" and column "price" give "t." followed by SqlUtil.ident("price"). With a
	 * null alias only the identifier is returned, so unaliased tables produce bare column names.
	 */
	private static String createAliased(final Table table, final String c) {
		final String tableAlias = table.getAlias();
		final String columnName = SqlUtil.ident(c);
		if (tableAlias != null) {
			return tableAlias + "." + columnName;
		} else {
			return columnName;
		}
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public String getProperty() {
		return property;
	}

	@Override
	public String getColumn() {
		return column.getColumn();
	}

	@Override
	public Class<V> getJavaType() {
		return javaType;
	}

	@Override
	public JdbcType getJdbcType() {
		return column.getJdbcType();
	}

	@Override
	public BeanTable<B> getTable() {
		return table;
	}

	/**
	 * The column is located by value(rs), so a subclass that overrides value changes the lookup
	 * without touching this method.
	 */
	public void mapField(final B bean, final ResultSet rs) throws SQLException {
		set(bean, value(rs));
	}

	/**
	 * The bean property descriptor comes first. If it has no write method and the field type is a
	 * wrapper, a setter taking the primitive is searched for. Example: property "count" of type
	 * Integer finds a setter for "count" that takes int.
	 */
	private void initAccessors() {
		final PropertyDescriptor pd = Binder.getPropertyDescriptor(table.getDomainType(), property);

		// Setter
		setter = pd != null ? pd.getWriteMethod() : null;
		if (setter == null && ClassUtils.isPrimitiveWrapper(javaType)) {
			setter = ReflectionUtils.findMethod(table.getDomainType(), JavaBeansUtil.getSetterMethodName(property),
					new Class[] { ClassUtils.wrapperToPrimitive(javaType) });
		}

		// Getter
		getter = pd != null ? pd.getReadMethod() : null;
	}

	@Override
	public void set(final B bean, final V value) {
		// Reflection failures are rethrown as IllegalStateException, so callers need not handle
		// checked exceptions.
		try {
			setter.invoke(bean, value);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new IllegalStateException("Cannot invoke setter method", e);
		}
	}

	@Override
	public V get(final B bean) {
		try {
			// The cast is unchecked, so a getter whose return type differs from V is not caught
			// here.
			return (V) getter.invoke(bean);

		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new IllegalStateException("Cannot invoke getter method", e);
		}
	}

	protected V value(final ResultSet rs) throws SQLException {
		return valueByName(rs, column.getColumn());
	}

	protected abstract V valueByIndex(ResultSet rs, int idx) throws SQLException;

	protected abstract V valueByName(ResultSet rs, String name) throws SQLException;

	/**
	 * Supplies the binder that toParam pairs with this field.
	 */
	protected abstract ParamBinder param();

	@Override
	public final SelectFieldExpr as(final String alias) {
		return new BaseSelectFieldExpr(this, alias);
	}

	@Override
	public final UpdateFieldExpr to(final Expr expr) {
		return new SetFieldFragment(this, expr);
	}

	@Override
	public Cond isNull() {
		return new UnaryCond(this, " IS NULL");
	}

	@Override
	public Cond isNotNull() {
		return new UnaryCond(this, " IS NOT NULL");
	}

	@Override
	public Cond eq(final String other) {
		// In SQL, "= NULL" is never true, so a null argument is turned into IS NULL; ne does the
		// same with IS NOT NULL.
		if (other == null) {
			return isNull();
		} else {
			return super.eq(other);
		}
	}

	@Override
	public Cond eq(final Number other) {
		if (other == null) {
			return isNull();
		} else {
			return super.eq(other);
		}
	}

	@Override
	public Cond ne(final String other) {
		if (other == null) {
			return isNotNull();
		} else {
			return super.ne(other);
		}
	}

	@Override
	public Cond ne(final Number other) {
		if (other == null) {
			return isNotNull();
		} else {
			return super.ne(other);
		}
	}

	protected String print(final V value) {
		// A null value is printed as the keyword NULL without calling format, so format overrides
		// never receive null.
		if (value != null) {
			return format(value);
		} else {
			return "NULL";
		}
	}

	protected String format(final V value) {
		return value.toString();
	}

	@Override
	public ParamValue paramOf(final B bean) {
		// The bean is stored with this field, and its value is taken later through get.
		return new BeanParamValue<>(bean, this);
	}

	@Override
	public FieldParam<B, V> toParam() {
		return new BeanFieldParam<>(this, param());
	}

	/**
	 * Example: at(2) gives a field that reads result set column 2 instead of looking up the column
	 * by name.
	 */
	@Override
	public final BeanField<B, V> at(final int idx) {
		return new IndexedFieldWrapper<>(this, idx);
	}

	@Override
	public int getSize() {
		return column.getSize();
	}

	@Override
	public int getPrecision() {
		return column.getPrecision();
	}

	@Override
	public boolean isNullable() {
		return column.isNullable();
	}

	@Override
	public Expr getDefaultValue() {
		return column.getDefaultValue();
	}

	@Override
	public boolean isPrimaryKey() {
		return column.isPrimaryKey();
	}

	@Override
	public boolean isAutoInc() {
		return column.isAutoInc();
	}

	/**
	 * MappedField may return false here.
	 */
	@Override
	public boolean isField() {
		return true;
	}

	@Override
	public String[] getValues() {
		return column.getValues();
	}
}
