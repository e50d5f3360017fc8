/*
 * Spring bean registered as "execDbUpdate", autowired by name, with requiredDbVersion taken from
 * the jdbc.requiredDbVersion placeholder. At init it reads the current version from sys_version
 * and switches on it in updateDb. Each helper opens its own connection from dataSource and closes
 * it in a finally block.
 */
package cz.drabevex.mvc.config;

import cz.drabevex.mvc.spring.annotations.Autowire;
import cz.drabevex.mvc.spring.Property;
import cz.drabevex.mvc.spring.SpringBean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Spustí update DB na základě čísla verze
 */
@SpringBean(id = "execDbUpdate", autowire = Autowire.BY_NAME, properties = {
		@Property(name = "requiredDbVersion", value = "${jdbc.requiredDbVersion}")
})
@Deprecated
public class ExecDbUpdate implements InitializingBean {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private DataSource dataSource;

	public ExecDbUpdate() {
	}

	public void updateDb() {

		try {
			int dbVersion = getDbVersion();

			switch (dbVersion) {
			default:
				break;
			}
		} catch (SQLException e) {
			// SQL errors are only logged, so bean initialization goes on.
			log.error("exception:", e);
		}
	}

	protected void updateVersionNumber(int dbVersion) throws SQLException {
		// Writes dbVersion + 1 into every row of sys_version, since there is no WHERE clause; 4
		// becomes 5.
		executeSQL("UPDATE `sys_version` SET `number` = " + (dbVersion + 1));
	}

	// Returns the first column of the first row, or -1 when no connection is returned or the table
	// has no row.
	protected int getDbVersion() throws SQLException {
		Connection db = null;
		try {
			db = dataSource.getConnection();
			if (db == null)
				return -1;

			Statement st = db.createStatement();
			ResultSet rs = st.executeQuery("select * from sys_version");
			if (rs == null || !rs.first())
				return -1;

			return rs.getInt(1);
		} finally {
			if (db != null) {
				try {
					// Errors while closing are swallowed so they neither replace the returned
					// value nor hide an exception already thrown.
					db.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	protected void executeSQL(String sql) throws SQLException {
		Connection db = null;
		try {
			db = dataSource.getConnection();
			// If no connection is returned, the statement is skipped without any error.
			if (db != null) {
				Statement st = db.createStatement();
				st.executeUpdate(sql);
			}
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	// Stays -1 when the placeholder is not injected.
	private int requiredDbVersion = -1;

	public int getRequiredDbVersion() {
		return requiredDbVersion;
	}

	public void setRequiredDbVersion(int requiredDbVersion) {
		this.requiredDbVersion = requiredDbVersion;
	}

	// Spring calls this after setting the properties, so dataSource is available by then.
	public void afterPropertiesSet() throws Exception {
		updateDb();

	}
}
