/*
 * Holds the three shared dialect instances, created once in the static block. The first
 * constructor argument differs per dialect, while the second is a single quote in all three.
 */
package cz.drabevex.mvc.db.query.lang;

import cz.drabevex.mvc.db.query.lang.api.SqlDialect;

public final class SqlDialects {
    public static final SqlDialect ANSI_SQL_92;

	public static final SqlDialect MYSQL;
    public static final SqlDialect HSQLDB;

	static {
        ANSI_SQL_92 = new AnsiSqlDialect("\"", "\'");
        MYSQL = new MySQLDialect("`", "'");
        HSQLDB = new HSQLDBDialect("", "'");
    }

}
