/*
 * Date, time or datetime expression that compares directly with java.time constants.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.Cond;
import cz.drabevex.mvc.db.query.lang.api.DateTimeExpr;
import cz.drabevex.mvc.db.query.lang.api.Param;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

/**
 * Every overload turns its java.time value into a literal with SqlUtil.literal and passes it to
 * the matching Expr comparison inherited from BaseExpr, so the operator text is chosen in one
 * place only.
 */
public class BaseDateTimeExpr extends BaseExpr implements DateTimeExpr {

	public BaseDateTimeExpr(String sql, List<Param> args){
		super(sql, args);
	}

	/**
	 * LocalDate comparisons; the form of the literal is decided by SqlUtil.literal, not here.
	 */
	@Override public Cond eq(LocalDate value){ return eq(SqlUtil.literal(value)); }
	@Override public Cond ne(LocalDate value){ return ne(SqlUtil.literal(value)); }
	@Override public Cond ge(LocalDate value){ return ge(SqlUtil.literal(value)); }
	@Override public Cond le(LocalDate value){ return le(SqlUtil.literal(value)); }
	@Override public Cond gt(LocalDate value){ return gt(SqlUtil.literal(value)); }
	@Override public Cond lt(LocalDate value){ return lt(SqlUtil.literal(value)); }

	/**
	 * LocalTime comparisons follow the same pattern, each building a BinaryCond through the
	 * BaseExpr overload.
	 */
	@Override public Cond eq(LocalTime value){ return eq(SqlUtil.literal(value)); }
	@Override public Cond ne(LocalTime value){ return ne(SqlUtil.literal(value)); }
	@Override public Cond ge(LocalTime value){ return ge(SqlUtil.literal(value)); }
	@Override public Cond le(LocalTime value){ return le(SqlUtil.literal(value)); }
	@Override public Cond gt(LocalTime value){ return gt(SqlUtil.literal(value)); }
	@Override public Cond lt(LocalTime value){ return lt(SqlUtil.literal(value)); }

	/**
	 * LocalDateTime comparisons likewise; which overload runs is decided at compile time by the
	 * static type of the argument.
	 */
	@Override public Cond eq(LocalDateTime value){ return eq(SqlUtil.literal(value)); }
	@Override public Cond ne(LocalDateTime value){ return ne(SqlUtil.literal(value)); }
	@Override public Cond ge(LocalDateTime value){ return ge(SqlUtil.literal(value)); }
	@Override public Cond le(LocalDateTime value){ return le(SqlUtil.literal(value)); }
	@Override public Cond gt(LocalDateTime value){ return gt(SqlUtil.literal(value)); }
	@Override public Cond lt(LocalDateTime value){ return lt(SqlUtil.literal(value)); }
}
