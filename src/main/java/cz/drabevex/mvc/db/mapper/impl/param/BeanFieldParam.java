/*
 * Ties a placeholder parameter to the bean field that supplies its value. The SQL, JDBC type,
 * casts, comparisons and ordering all come from the wrapped ParamBinder, while getField reports
 * which field is involved. getArgs lists this wrapper rather than the inner binder, so whoever
 * reads the arguments gets getField and a bindParam that passes straight through.
 */
package cz.drabevex.mvc.db.mapper.impl.param;

import cz.drabevex.mvc.db.mapper.api.BeanField;
import cz.drabevex.mvc.db.mapper.api.FieldParam;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.ExprClause;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;
import cz.drabevex.mvc.db.query.lang.api.Param;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class BeanFieldParam<B, V> implements ParamBinder, FieldParam<B, V> {

	/**
	 * The field this parameter stands for; binding itself never reads it.
	 */
	final BeanField<B, V> field;
	/**
	 * Does the actual JDBC setting and supplies the SQL text and expression behaviour.
	 */
	final ParamBinder param;
	
	public BeanFieldParam(BeanField<B, V> field, ParamBinder param) {
		this.field = field;
		this.param = param;
	}
	
	/**
	 * The value is bound exactly as passed, with the inner binder's conversion and null handling;
	 * it is not read from the field here.
	 */
	@Override
	public void bindParam(PreparedStatement ps, int paramIndex, Object value) throws SQLException {
		param.bindParam(ps, paramIndex, value);
	}

	@Override
	public BeanField<B, V> getField() {
		return field;
	}
	
	@Override
	public JdbcType getJdbcType() {
		return param.getJdbcType();
	}
	
	/**
	 * The cast methods return the inner binder's expressions, so their results no longer carry the
	 * field.
	 */
	@Override
	public Expr asBinary() {
		return param.asBinary();
	}

	@Override
	public Expr asBinary(int size) {
		return param.asBinary(size);
	}

	@Override
	public Expr asChar() {
		return param.asChar();
	}
	
	@Override
	public Expr asChar(int size) {
		return param.asChar(size);
	}
	
	@Override
	public Expr asString() {
		return param.asString();
	}

	@Override
	public Expr asDate() {
		return param.asDate();
	}

	@Override
	public Expr asTime() {
		return param.asTime();
	}

	@Override
	public Expr asDateTime() {
		return param.asDateTime();
	}
	
	@Override
	public Expr asDecimal() {
		return param.asDecimal();
	}
	
	@Override
	public Expr asInteger() {
		return param.asInteger();
	}
	
	/**
	 * Expr comparisons go to the inner binder. The string and number overloads first build a
	 * literal and then call this form, so eq(5) runs as eq(SqlUtil.literal(5)) and then param.eq.
	 */
	@Override
	public Cond eq(Expr expr) {
		return param.eq(expr);
	}

	@Override
	public Cond eq(String value) {
		return eq(SqlUtil.literal(value));
	}

	@Override
	public Cond eq(byte value) {
		return eq(SqlUtil.literal(value));
	}

	@Override
	public Cond eq(int value) {
		return eq(SqlUtil.literal(value));
	}

	@Override
	public Cond eq(long value) {
		return eq(SqlUtil.literal(value));
	}

	@Override
	public Cond eq(double value) {
		return eq(SqlUtil.literal(value));
	}

	@Override
	public Cond eq(Number value) {
		return eq(SqlUtil.literal(value));
	}

	/**
	 * Same funnel as eq: each literal overload ends in this Expr form, which delegates to the
	 * inner binder.
	 */
	@Override
	public Cond ne(Expr expr) {
		return param.ne(expr);
	}

	@Override
	public Cond ne(String value) {
		return ne(SqlUtil.literal(value));
	}

	@Override
	public Cond ne(byte value) {
		return ne(SqlUtil.literal(value));
	}

	@Override
	public Cond ne(int value) {
		return ne(SqlUtil.literal(value));
	}

	@Override
	public Cond ne(long value) {
		return ne(SqlUtil.literal(value));
	}

	@Override
	public Cond ne(double value) {
		return ne(SqlUtil.literal(value));
	}

	@Override
	public Cond ne(Number value) {
		return ne(SqlUtil.literal(value));
	}

	/**
	 * The greater-than overloads funnel here the same way before reaching param.gt.
	 */
	@Override
	public Cond gt(Expr expr) {
		return param.gt(expr);
	}

	@Override
	public Cond gt(String value) {
		return gt(SqlUtil.literal(value));
	}
	
	@Override
	public Cond gt(byte value) {
		return gt(SqlUtil.literal(value));
	}

	@Override
	public Cond gt(int value) {
		return gt(SqlUtil.literal(value));
	}

	@Override
	public Cond gt(long value) {
		return gt(SqlUtil.literal(value));
	}

	@Override
	public Cond gt(double value) {
		return gt(SqlUtil.literal(value));
	}

	@Override
	public Cond gt(Number value) {
		return gt(SqlUtil.literal(value));
	}

	/**
	 * The greater-or-equal overloads funnel here before reaching param.ge.
	 */
	@Override
	public Cond ge(Expr expr) {
		return param.ge(expr);
	}

	@Override
	public Cond ge(String value) {
		return ge(SqlUtil.literal(value));
	}
	
	@Override
	public Cond ge(byte value) {
		return ge(SqlUtil.literal(value));
	}

	@Override
	public Cond ge(int value) {
		return ge(SqlUtil.literal(value));
	}

	@Override
	public Cond ge(long value) {
		return ge(SqlUtil.literal(value));
	}

	@Override
	public Cond ge(double value) {
		return ge(SqlUtil.literal(value));
	}

	@Override
	public Cond ge(Number value) {
		return ge(SqlUtil.literal(value));
	}

	/**
	 * The less-than overloads funnel here before reaching param.lt.
	 */
	@Override
	public Cond lt(Expr expr) {
		return param.lt(expr);
	}

	@Override
	public Cond lt(String value) {
		return lt(SqlUtil.literal(value));
	}
	
	@Override
	public Cond lt(byte value) {
		return lt(SqlUtil.literal(value));
	}

	@Override
	public Cond lt(int value) {
		return lt(SqlUtil.literal(value));
	}

	@Override
	public Cond lt(long value) {
		return lt(SqlUtil.literal(value));
	}

	@Override
	public Cond lt(double value) {
		return lt(SqlUtil.literal(value));
	}

	@Override
	public Cond lt(Number value) {
		return lt(SqlUtil.literal(value));
	}

	/**
	 * The less-or-equal overloads funnel here before reaching param.le.
	 */
	@Override
	public Cond le(Expr expr) {
		return param.le(expr);
	}

	@Override
	public Cond le(String value) {
		return le(SqlUtil.literal(value));
	}
	
	@Override
	public Cond le(byte value) {
		return le(SqlUtil.literal(value));
	}

	@Override
	public Cond le(int value) {
		return le(SqlUtil.literal(value));
	}

	@Override
	public Cond le(long value) {
		return le(SqlUtil.literal(value));
	}

	@Override
	public Cond le(double value) {
		return le(SqlUtil.literal(value));
	}

	@Override
	public Cond le(Number value) {
		return le(SqlUtil.literal(value));
	}

	/**
	 * Ordering clauses come from the inner binder, so they are built on its expression, not on
	 * this wrapper.
	 */
	@Override
	public ExprClause asc() {
		return param.asc();
	}

	@Override
	public ExprClause desc() {
		return param.desc();
	}
	
	@Override
	public boolean needParens() {
		return param.needParens();
	}

	/**
	 * A new list is built on every call, unlike AbstractParam's stored one. It holds this wrapper,
	 * not the inner binder, so the field stays reachable through the arguments.
	 */
	@Override
	public List<Param> getArgs() {
		return Collections.<Param>singletonList(this);
	}

	/**
	 * The SQL text is exactly the inner binder's, so wrapping does not change the generated
	 * statement.
	 */
	@Override
	public String getSql() {
		return param.getSql();
	}

}
