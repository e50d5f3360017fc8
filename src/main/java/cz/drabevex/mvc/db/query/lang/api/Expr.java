package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for general type safe expressions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */
public interface Expr extends ExprClause {

	// DATA TYPES

	/**
	 * Returns this expression converted to BINARY without length specified.
	 * @return this expression converted to type <code>BINARY</code>.
	 */
	Expr asBinary();

	/**
	 * Returns this expression converted to BINARY with specified length.
	 * @param length desired length.
	 * @return this expression converted to type <code>BINARY(n)</code>.
	 */
	Expr asBinary(int length);

	/**
	 * Returns this expression converted to CHAR without length specified.
	 * @return this expression converted to type <code>CHAR</code>.
	 */
	Expr asChar();

	/**
	 * Returns this expression converted to CHAR with specified length.
	 * @param length desired length.
	 * @return this expression converted to type <code>CHAR(n)</code>.
	 */
	Expr asChar(int length);

	/**
	 * Returns this expression converted to VARCHAR.
	 * @return this expression converted to type <code>VARCHAR(n)</code>.
	 */
	Expr asString();

	/**
	 * Returns this expression converted to DATE.
	 * @return this expression converted to type <code>DATE</code>.
	 */
	Expr asDate();

	/**
	 * Returns this expression converted to TIME.
	 * @return this expression converted to type <code>TIME</code>.
	 */
	Expr asTime();

	/**
	 * Returns this expression converted to DATETIME.
	 * @return this expression converted to type <code>DATETIME</code>.
	 */
	Expr asDateTime();

	/**
	 * Returns this expression converted to DECIMAL.
	 * @return this expression converted to type <code>DECIMAL</code>.
	 */
	Expr asDecimal();

	/**
	 * Returns this expression converted to INT.
	 * @return this expression converted to type <code>INT</code>.
	 */
	Expr asInteger();

	// FILTER CONDITIONS

	/**
	 * Condition generation for equal filter.
	 * @param other the expression to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond eq(Expr other);

	/**
	 * Condition generation for equal filter.
	 * @param other the String constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond eq(String other);

	/**
	 * Condition generation for equal filter.
	 * @param other the byte constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond eq(byte other);

	/**
	 * Condition generation for equal filter.
	 * @param other the int constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond eq(int other);

	/**
	 * Condition generation for equal filter.
	 * @param other the double constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond eq(double other);

	/**
	 * Condition generation for equal filter.
	 * @param other the long constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond eq(long other);

	/**
	 * Condition generation for equal filter.
	 * @param other the Number constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond eq(Number other);

	/**
	 * Condition generation for not equal filter.
	 * @param other the expression to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ne(Expr other);

	/**
	 * Condition generation for not equal filter.
	 * @param other the String constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ne(String other);

	/**
	 * Condition generation for not equal filter.
	 * @param other the byte constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ne(byte other);

	/**
	 * Condition generation for not equal filter.
	 * @param other the int constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ne(int other);

	/**
	 * Condition generation for not equal filter.
	 * @param other the double constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ne(double other);

	/**
	 * Condition generation for not equal filter.
	 * @param other the long constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ne(long other);

	/**
	 * Condition generation for not equal filter.
	 * @param other the Number constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ne(Number other);

	/**
	 * Condition generation for greater than filter.
	 * @param other the expression to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond gt(Expr other);

	/**
	 * Condition generation for greater than filter.
	 * @param other the String constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond gt(String other);

	/**
	 * Condition generation for greater than filter.
	 * @param other the byte constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond gt(byte other);

	/**
	 * Condition generation for greater than filter.
	 * @param other the int constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond gt(int other);

	/**
	 * Condition generation for greater than filter.
	 * @param other the double constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond gt(double other);

	/**
	 * Condition generation for greater than filter.
	 * @param other the long constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond gt(long other);

	/**
	 * Condition generation for greater than filter.
	 * @param other the Number constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond gt(Number other);

	/**
	 * Condition generation for greater than or equal filter.
	 * @param other the expression to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ge(Expr other);

	/**
	 * Condition generation for greater than or equal filter.
	 * @param other the String constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ge(String other);

	/**
	 * Condition generation for greater than or equal filter.
	 * @param other the byte constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ge(byte other);

	/**
	 * Condition generation for greater than or equal filter.
	 * @param other the int constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ge(int other);

	/**
	 * Condition generation for greater than or equal filter.
	 * @param other the double constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ge(double other);

	/**
	 * Condition generation for greater than or equal filter.
	 * @param other the long constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ge(long other);

	/**
	 * Condition generation for greater than or equal filter.
	 * @param other the Number constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond ge(Number other);

	/**
	 * Condition generation for less than filter.
	 * @param other the expression to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond lt(Expr other);

	/**
	 * Condition generation for less than filter.
	 * @param other the String constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond lt(String other);

	/**
	 * Condition generation for less than filter.
	 * @param other the byte constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond lt(byte other);

	/**
	 * Condition generation for less than filter.
	 * @param other the int constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond lt(int other);

	/**
	 * Condition generation for less than filter.
	 * @param other the double constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond lt(double other);

	/**
	 * Condition generation for less than filter.
	 * @param other the long constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond lt(long other);

	/**
	 * Condition generation for less than filter.
	 * @param other the Number constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond lt(Number other);

	/**
	 * Condition generation for less than or equal filter.
	 * @param other the expression to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond le(Expr other);

	/**
	 * Condition generation for less than or equal filter.
	 * @param other the String constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond le(String other);

	/**
	 * Condition generation for less than or equal filter.
	 * @param other the byte constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond le(byte other);

	/**
	 * Condition generation for less than or equal filter.
	 * @param other the int constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond le(int other);

	/**
	 * Condition generation for less than or equal filter.
	 * @param other the double constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond le(double other);

	/**
	 * Condition generation for less than or equal filter.
	 * @param other the long constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond le(long other);

	/**
	 * Condition generation for less than or equal filter.
	 * @param other the Number constant to compare to.
	 * @return A new condition corresponding to the filter.
	 */
	Cond le(Number other);

	/**
	 * Returns ExprClause rather than Expr, so the ordered result cannot be chained into further
	 * comparisons or type conversions.
	 */
	ExprClause asc();

	/**
	 * Same as asc(): the result is an ExprClause, which has no comparison or conversion methods.
	 */
	ExprClause desc();

}
