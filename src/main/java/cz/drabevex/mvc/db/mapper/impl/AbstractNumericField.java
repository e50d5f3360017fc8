/*
 * Adds arithmetic to numeric fields: plus and minus build a NumericExprFragment with this field as
 * the left operand and the given expression on the right, and the result is itself a NumericExpr.
 */
package cz.drabevex.mvc.db.mapper.impl;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.query.lang.NumericExprFragment;
import cz.drabevex.mvc.db.query.lang.api.Column;
import cz.drabevex.mvc.db.query.lang.api.Expr;
import cz.drabevex.mvc.db.query.lang.api.NumericExpr;

/**
 * {@link NumericExpr} implementation.
 *
 * @param <B> Bean/domain type
 * @param <V> Value type
 */
public abstract class AbstractNumericField<B, V extends Number> extends AbstractField<B, V> implements NumericExpr {

	/**
	 * Uses the four-argument parent constructor, so bean accessors are always resolved.
	 */
	public AbstractNumericField(final BeanTable<B> table, final Column col, final String p, final Class<V> javaType) {
		super(table, col, p, javaType);
	}

	@Override
	public NumericExpr plus(final Expr expr) {
		return new NumericExprFragment(this, "+", expr);
	}


	@Override
	public NumericExpr minus(final Expr expr) {
		return new NumericExprFragment(this, "-", expr);
	}
}
