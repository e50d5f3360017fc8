/*
 * General expression: type conversions through CAST, comparisons with other expressions or
 * constants (constants are printed as literals) and ordering.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.ExprClause;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;
import cz.drabevex.mvc.db.query.lang.api.Param;

import java.util.List;

/** Type safe expression */
public class BaseExpr extends BaseSqlFragment implements Expr {

	/**
	 * Text and parameters are kept as given; every method below builds a new fragment from them
	 * and leaves this expression as it was.
	 */
	public BaseExpr(String sql, List<Param> args){
		super(sql, args);
	}

	@Override public boolean needParens(){
		return false;
	}

	// DATA TYPES

	@Override public Expr asBinary(){
		// Each conversion wraps this expression in a CastExpr with a JdbcType; the overloads with
		// a length pass it on, so asBinary(16) hands BINARY and 16 to the CastExpr.
		return new CastExpr(this, JdbcType.BINARY);
	}

	@Override public Expr asBinary(int length){
		return new CastExpr(this, JdbcType.BINARY, length);
	}

	@Override public Expr asChar(){
		return new CastExpr(this, JdbcType.CHAR);
	}

	@Override public Expr asChar(int length){
		return new CastExpr(this, JdbcType.CHAR, length);
	}

	/**
	 * String conversion uses VARCHAR and, unlike asChar, offers no length.
	 */
	@Override public Expr asString(){
		return new CastExpr(this, JdbcType.VARCHAR);
	}

	@Override public Expr asDate(){
		return new CastExpr(this, JdbcType.DATE);
	}

	@Override public Expr asTime(){
		return new CastExpr(this, JdbcType.TIME);
	}

	/**
	 * Date-time conversion uses the DATETIME type.
	 */
	@Override public Expr asDateTime(){
		return new CastExpr(this, JdbcType.DATETIME);
	}

	@Override public Expr asDecimal(){
		return new CastExpr(this, JdbcType.DECIMAL);
	}

	@Override public Expr asInteger(){
		return new CastExpr(this, JdbcType.INTEGER);
	}

	// FILTER CONDITIONS

	@Override public Cond eq(Expr other){ return new BinaryCond(this, "=", other); }
	/**
	 * Each constant overload converts the value with SqlUtil.literal and calls the Expr overload,
	 * so every operator is written once; eq(5) becomes eq(SqlUtil.literal(5)) and then a
	 * BinaryCond of this expression, "=" and that literal.
	 */
	@Override public Cond eq(String other){ return eq(SqlUtil.literal(other)); }
	@Override public Cond eq(byte other){ return eq(SqlUtil.literal(other)); }
	@Override public Cond eq(int other){ return eq(SqlUtil.literal(other)); }
	@Override public Cond eq(double other){ return eq(SqlUtil.literal(other)); }
	@Override public Cond eq(long other){ return eq(SqlUtil.literal(other)); }
	@Override public Cond eq(Number other){ return eq(SqlUtil.literal(other)); }

	/**
	 * Inequality is written as <>.
	 */
	@Override public Cond ne(Expr other){ return new BinaryCond(this, "<>", other); }
	@Override public Cond ne(String other){ return ne(SqlUtil.literal(other)); }
	@Override public Cond ne(byte other){ return ne(SqlUtil.literal(other)); }
	@Override public Cond ne(int other){ return ne(SqlUtil.literal(other)); }
	@Override public Cond ne(double other){ return ne(SqlUtil.literal(other)); }
	@Override public Cond ne(long other){ return ne(SqlUtil.literal(other)); }
	@Override public Cond ne(Number other){ return ne(SqlUtil.literal(other)); }

	/**
	 * By Java overload rules a short or char argument widens to the int version, while a boxed
	 * Integer or a BigDecimal goes to the Number version.
	 */
	@Override public Cond gt(Expr other){ return new BinaryCond(this, ">", other); }
	@Override public Cond gt(String other){ return gt(SqlUtil.literal(other)); }
	@Override public Cond gt(byte other){ return gt(SqlUtil.literal(other)); }
	@Override public Cond gt(int other){ return gt(SqlUtil.literal(other)); }
	@Override public Cond gt(double other){ return gt(SqlUtil.literal(other)); }
	@Override public Cond gt(long other){ return gt(SqlUtil.literal(other)); }
	@Override public Cond gt(Number other){ return gt(SqlUtil.literal(other)); }

	@Override public Cond ge(Expr other){ return new BinaryCond(this, ">=", other); }
	@Override public Cond ge(String other){ return ge(SqlUtil.literal(other)); }
	@Override public Cond ge(byte other){ return ge(SqlUtil.literal(other)); }
	@Override public Cond ge(int other){ return ge(SqlUtil.literal(other)); }
	@Override public Cond ge(double other){ return ge(SqlUtil.literal(other)); }
	@Override public Cond ge(long other){ return ge(SqlUtil.literal(other)); }
	@Override public Cond ge(Number other){ return ge(SqlUtil.literal(other)); }

	@Override public Cond lt(Expr other){ return new BinaryCond(this, "<", other); }
	@Override public Cond lt(String other){ return lt(SqlUtil.literal(other)); }
	@Override public Cond lt(byte other){ return lt(SqlUtil.literal(other)); }
	@Override public Cond lt(int other){ return lt(SqlUtil.literal(other)); }
	@Override public Cond lt(double other){ return lt(SqlUtil.literal(other)); }
	@Override public Cond lt(long other){ return lt(SqlUtil.literal(other)); }
	@Override public Cond lt(Number other){ return lt(SqlUtil.literal(other)); }

	@Override public Cond le(Expr other){ return new BinaryCond(this, "<=", other); }
	@Override public Cond le(String other){ return le(SqlUtil.literal(other)); }
	@Override public Cond le(byte other){ return le(SqlUtil.literal(other)); }
	@Override public Cond le(int other){ return le(SqlUtil.literal(other)); }
	@Override public Cond le(double other){ return le(SqlUtil.literal(other)); }
	@Override public Cond le(long other){ return le(SqlUtil.literal(other)); }
	@Override public Cond le(Number other){ return le(SqlUtil.literal(other)); }

	// ORDERING

	@Override public ExprClause asc(){
		// Ascending order appends " ASC" to the text and keeps the parameters; the result is an
		// ExprClause, which can be printed in ORDER BY but not compared further.
		return new BaseExprFragment(getSql() + " ASC", getArgs());
	}

	@Override public ExprClause desc(){
		// Descending order is built by DescExprClause from this expression rather than by
		// appending text here.
		return new DescExprClause(this);
	}
}
