/*
 * Maps a String bean property to a VARCHAR column. It reads values from result sets, renders them
 * as SQL literals and binds them through the shared StringParam. Every StringExpr operator is
 * forwarded to a new StringExprProxy wrapped around this field, so each call builds a separate
 * condition or expression.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.ParamBinder;
import cz.drabevex.mvc.db.mapper.impl.col.StringColumn;
import cz.drabevex.mvc.db.mapper.impl.param.StringParam;
import cz.drabevex.mvc.db.query.lang.SqlUtil;
import cz.drabevex.mvc.db.query.lang.StringExprProxy;
import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.StringExpr;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StringField<B> extends AbstractField<B, String> implements StringExpr {
	
	/**
	 * Column width used by the three-argument constructor when no size is given.
	 */
	public static final int DEFAULT_SIZE = 50;
	
	public StringField(BeanTable<B> table, String c, String p) {
		super(table, new StringColumn(c, DEFAULT_SIZE), p, String.class);
	}
	
	public StringField(BeanTable<B> table, String c, String p, int size) {
		super(table, new StringColumn(c, size), p, String.class);
	}
	
	/**
	 * JDBC getString returns null for an SQL NULL, so a null property comes back as null.
	 */
	@Override
	protected String valueByIndex(ResultSet rs, int idx) throws SQLException {
		return rs.getString(idx);
	}
	
	@Override
	protected String valueByName(ResultSet rs, String name) throws SQLException {
		return rs.getString(name);
	}
	
	/**
	 * Values written directly into SQL text go through SqlUtil.str instead of being bound as
	 * parameters.
	 */
	@Override
	protected String format(String value) {
		return SqlUtil.str(value);
	}
	
	// ----- StringExpr -----

	@Override
	public final Cond startsWith(String s) {
		// Each operator below builds a new StringExprProxy around this field on every call and
		// returns whatever that proxy produces.
		return new StringExprProxy(this).startsWith(s);
	}

	@Override
	public final Cond startsWith(StringExpr st) {
		return new StringExprProxy(this).startsWith(st);
	}
	
	@Override
	public final Cond endsWith(String s) {
		return new StringExprProxy(this).endsWith(s);
	}
	
	@Override
	public final Cond endsWith(StringExpr st) {
		return new StringExprProxy(this).endsWith(st);
	}
	
	@Override
	public final Cond like(String lk) {
		return new StringExprProxy(this).like(lk);
	}
	
	@Override
	public final Cond like(Expr lk) {
		return new StringExprProxy(this).like(lk);
	}
	
	@Override
	public StringExpr concat(String... values) {
		return new StringExprProxy(this).concat(values);
	}
	
	@Override
	public StringExpr concat(Expr... expr) {
		return new StringExprProxy(this).concat(expr);
	}
	
	@Override
	public StringExpr prepend(String s) {
		return new StringExprProxy(this).prepend(s);
	}

	@Override
	public StringExpr prepend(Expr expr) {
		return new StringExprProxy(this).prepend(expr);
	}

	/**
	 * Every string field binds through the one shared StringParam.INSTANCE.
	 */
	@Override
	public ParamBinder param() {
		return StringParam.INSTANCE;
	}
	
}
