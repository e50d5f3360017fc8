/*
 * Compares the first column of the first row of sys_version with requiredDbVersion and throws
 * IllegalStateException when they differ, or when an SQL error stops the check. A missing
 * connection or an empty table ends the check without an error.
 */
package cz.drabevex.mvc.config;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

/**
 * Ověřuje vůči databázi, zda její verze odpovídá požadované verzi
 */
@Deprecated
public class VersionChecker {
	private int requiredDbVersion = -1;

	private DataSource dataSource;

	/**
	 * Tato metoda ověřuje zda je verze DB v pořádku
	 */
	public void checkDbVersion() throws IllegalStateException {
		// requiredDbVersion keeps -1 unless the setter is called, and any negative value leads to
		// the exception in the else branch.
		if (requiredDbVersion >= 0) {
			Connection db = null;
			try {
				db = dataSource.getConnection();
				if (db == null)
					return;

				try (Statement st = db.createStatement();
						ResultSet rs = st.executeQuery("select * from sys_version")) {
					if (rs == null || !rs.next())
						return;

					// For example, a required version of 7 against a stored 6 throws with both
					// numbers.
					if (requiredDbVersion != rs.getInt(1)) {
						throw new IllegalStateException("Required DB version is " + requiredDbVersion + ", real version was " + rs.getInt(1));
					}
				}
			} catch (SQLException e) {
				throw new IllegalStateException("DB version could not be checked", e);
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (SQLException e) {
					}
				}
			}
		} else
			throw new IllegalStateException("Required DB version not specified!!");
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setRequiredDbVersion(int requiredDbVersion) {
		this.requiredDbVersion = requiredDbVersion;
	}
}
