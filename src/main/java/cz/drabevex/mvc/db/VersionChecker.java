/*
 * Checks, with a single SELECT, that the number stored in the prefix_version table equals
 * requiredDbVersion. It throws IllegalStateException when the number differs, when the query
 * fails, or when no required version was set.
 */
package cz.drabevex.mvc.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

public class VersionChecker {

    private int requiredDbVersion = -1;
    private DataSource dataSource;
    /**
     * Must match the prefix the database was created with; the default reads sys_version.
     */
    private String prefix = "sys";

    public void checkDbVersion() throws IllegalStateException{
        // The default -1 counts as unset, so setRequiredDbVersion must be given 0 or more first,
        // or the call throws from the else branch.
        if (requiredDbVersion >= 0){
            Connection db = null;
            try {
                db = dataSource.getConnection();
                if (db != null) {
                    try (Statement st = db.createStatement();
                            ResultSet rs = st.executeQuery("select * from " + prefix + "_version")) {
                        // A missing row passes the check silently; a mismatch, or an SQLException such as
                        // a missing table, throws.
                        if ((rs != null) && rs.next()) {
                            // For example, a required 5 against a stored 4 fails with "Required DB
                            // version is 5, real version was 4".
                            if (requiredDbVersion != rs.getInt(1)){
                                throw new IllegalStateException("Required DB version is "+requiredDbVersion+", real version was "+rs.getInt(1));
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                throw new IllegalStateException("DB version could not be checked", e);
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (SQLException e1) {
                    }
                }
            }
        } else {
            throw new IllegalStateException("Required DB version not specified!!");
        }
    }

    public void setDataSource(DataSource dataSource){
        this.dataSource = dataSource;
    }
    
    public void setRequiredDbVersion(int requiredDbVersion) {
        this.requiredDbVersion = requiredDbVersion;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
