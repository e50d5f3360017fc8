package cz.drabevex.mvc.db.query.lang.api;

/**
 * Public API for column definition.
 * Methods of this interfaces must be implemented by type safe expressions.
 *
 */
public interface Column {

	/**
	 * Must return name of the column.
	 *
	 * @return name of the column.
	 */
	String getColumn();

	/**
	 * Must return JdbcType of the column.
	 *
	 * @return JdbcType of the column.
	 */
	JdbcType getJdbcType();

	/**
	 * Must return size of the column.
	 *
	 * @return size of the column.
	 */
	int getSize();

	/**
	 * Must return precision of the column.
	 *
	 * @return precision of the column.
	 */
	int getPrecision();

	/**
	 * Must return true if the column is nullable.
	 * @return true if the column is nullable.
	 */
	boolean isNullable();

	/**
	 * Must return default value of the column.
	 * @return default value of the column.
	 */
	Expr getDefaultValue();

	/**
	 * Must return true if column is primary key.
	 * @return true if column is primary key.
	 */
	boolean isPrimaryKey();

	/**
	 * Must return true if column is automatically generated.
	 * @return true if column is automatically generated.
	 */
	boolean isAutoInc();

	/**
	 * Must return false if column is just reference.
	 * @return false if column is just reference.
	 */
	boolean isField();

	/**
	 * Must return values of ENUM column.
	 * @return values of ENUM column.
	 */
	String[] getValues();

}
