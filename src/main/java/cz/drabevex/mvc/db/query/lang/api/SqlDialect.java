package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for SQL dialect. Implemented for vendor specific databases.
 *
 */
public interface SqlDialect {

	/**
	 * These strings are vendor specific and are used to quote identifiers and string literals in
	 * generated SQL.
	 */
	String identifierDelimiter();

	String stringDelimiter();

	/**
	 * Column DDL is built from a column's type, key, auto increment, nullability and default
	 * parts.
	 */
	String sqlType(Column column);

	String primaryKey();

	String autoIncrement(Column column);

	String nullable(Column column);

	String defaultValue(Column column);

	String booleanValue(boolean value);

	String alterColumn();

}
