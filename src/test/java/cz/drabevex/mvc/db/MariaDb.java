package cz.drabevex.mvc.db;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** The MariaDB that .ci/run starts on localhost (user drabevex); a test database made empty on request. */
public final class MariaDb {

	static final String HOST = System.getProperty("test.db.host", "localhost");

	public static String url(String db) {
		return "jdbc:mysql://" + HOST + ":3306/" + db + "?characterEncoding=UTF-8";
	}

	public static JdbcTemplate freshDatabase(String db) {
		final JdbcTemplate sys = new JdbcTemplate(new DriverManagerDataSource(url(""), "drabevex", "drabevex"));
		sys.execute("DROP DATABASE IF EXISTS `" + db + "`");
		sys.execute("CREATE DATABASE `" + db + "`");
		return new JdbcTemplate(new DriverManagerDataSource(url(db), "drabevex", "drabevex"));
	}

	private MariaDb() {
	}
}
