package cz.drabevex.mvc.db.query.lang.api;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * Public API for DateTime type safe expressions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface DateTimeExpr extends Expr {

	/**
	 * Each comparison is overloaded for LocalDate, LocalTime and LocalDateTime constants, so a
	 * date, time or datetime value can be compared without wrapping it in an expression first.
	 */
	Cond eq(LocalDate value);

	Cond ne(LocalDate value);

	Cond ge(LocalDate value);

	Cond le(LocalDate value);

	Cond gt(LocalDate value);

	Cond lt(LocalDate value);

	Cond eq(LocalTime value);

	Cond ne(LocalTime value);

	Cond ge(LocalTime value);

	Cond le(LocalTime value);

	Cond gt(LocalTime value);

	Cond lt(LocalTime value);

	Cond eq(LocalDateTime value);

	Cond ne(LocalDateTime value);

	Cond ge(LocalDateTime value);

	Cond le(LocalDateTime value);

	Cond gt(LocalDateTime value);

	Cond lt(LocalDateTime value);

}
