package cz.drabevex.mvc.db.query.lang.api;

import cz.drabevex.mvc.db.mapper.api.Field;

/**
 * Public API for field expressions.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */

public interface FieldExpr extends Field, Expr {

	/**
	 * The result type depends on the target: as() returns a SelectFieldExpr and to() returns an
	 * UpdateFieldExpr. This keeps an aliased field out of UPDATE and an assignment out of SELECT.
	 */
	SelectFieldExpr as(String alias);

	UpdateFieldExpr to(Expr expr);

	Cond isNull();

	Cond isNotNull();

}
