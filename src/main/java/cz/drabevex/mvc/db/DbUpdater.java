/*
 * Brings a MySQL database up to a required schema version when Spring initializes the bean. It
 * reads the number kept in the prefix_version table and, if none is found, creates the database
 * and base tables. It then applies numbered patch scripts one at a time, recording each new
 * number, and finally recreates the configured cross-database views. Scripts are loaded through
 * the application context and split into statements. Creating and dropping the database go through
 * systemDataSource, all other SQL through dataSource, and any failure is rethrown as
 * IllegalStateException.
 */
package cz.drabevex.mvc.db;

import cz.drabevex.mvc.spring.annotations.Autowire;
import cz.drabevex.mvc.spring.Property;
import cz.drabevex.mvc.spring.SpringBean;
import cz.drabevex.mvc.util.FileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;

@SpringBean(
        id = "dbUpdater", 
        autowire = Autowire.BY_NAME, 
        properties = { 
                @Property(name = "database", value = "${jdbc.database}"), 
                @Property(name = "requiredDbVersion", value = "${jdbc.requiredDbVersion}"),
                @Property(name = "scriptPath", value = "${jdbc.sqlScriptPath}") })
public final class DbUpdater implements InitializingBean, ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(DbUpdater.class);
    private DataSource dataSource;
    private ApplicationContext applicationContext;

    // A connection from dataSource fails with error 1049 while the target database is missing, so
    // CREATE and DROP DATABASE go through this one instead.
    private DataSource systemDataSource;

    // A version of -1 means there is no database or no version table: the full create script runs
    // and the version starts at 0, so every patch from rev1 up is applied afterwards.
    private void updateDb() {
        try {
            int dbVersion = getDbVersion();
            if (dbVersion == -1) {
                // create db
                createDb();
                executeBatch(applicationContext.getResource(scriptPath + "/create-tables.sql"));
                createVersionTable();
                dbVersion = 0;
            }
            // The comparison uses the old number and the script the new one: from 2 with
            // requiredDbVersion 4 it runs rev3 and records 3, then rev4 and records 4, then stops.
            // A failure leaves the number at the last finished patch, so the next run starts with
            // the failed one.
            while (dbVersion++ < requiredDbVersion) {
                executeBatch(applicationContext.getResource(scriptPath + "/patch-tables-rev" + dbVersion + ".sql"));
                updateVersionNumber(dbVersion);
            }
            updateViews();
        } catch (SQLException e) {
            log.error("exception:", e);
            throw new IllegalStateException("database update failed", e);
        } catch (FileNotFoundException e) {
            log.error("cannot find script file:", e);
            throw new IllegalStateException("cannot find script file", e);
        } catch (IOException e) {
            log.error("failed to process script file:", e);
            throw new IllegalStateException("failed to process script file", e);
        }
    }

    private void executeBatch(Resource batchFile) throws SQLException, IOException {
        StringBuilder batch = FileUtils.getSourceBufferWithoutBOM(batchFile.getInputStream());
        int delimiterChange = batch.indexOf("DELIMITER $$");
        if (delimiterChange != -1) {
            int delimiterEnd = batch.indexOf("DELIMITER ;");
            // 12 and 11 are the lengths of the two DELIMITER markers, so delimitedBlock holds only
            // the text between them, and the replace removes both markers along with that text.
            // Only the first such block is found.
            StringBuilder delimitedBlock = new StringBuilder(batch.substring(delimiterChange + 12, delimiterEnd));
            batch = batch.replace(delimiterChange, delimiterEnd + 11, "");
            // Statements before and after the block run first, then the $$-delimited body.
            executeSQL(splitSqlBatch(";", batch));
            executeSQL(splitSqlBatch("\\$\\$", delimitedBlock));
        } else {
            executeSQL(splitSqlBatch(";", batch));
        }
    }

    // A delimiter splits only when optional whitespace and a line end follow it, so a semicolon in
    // mid-line stays in its statement. For example, "a ;  \nb;\n" gives "a " and "\nb", and split
    // drops the trailing empty piece.
    private String[] splitSqlBatch(String delimiter, StringBuilder batch) {
        return Pattern.compile(delimiter + "\\p{javaWhitespace}*$", Pattern.MULTILINE).split(batch);
    }

    // Splits a CRLF batch with tabs and blank lines around the delimiters and prints the pieces
    // instead of asserting on them.
    @Test
    public void test_splitSqlBatch() {
        StringBuilder batch = new StringBuilder("select * ");
        batch.append('\r');
        batch.append('\n');
        batch.append("\tfrom test\t ; ");
        batch.append('\r');
        batch.append('\n');
        batch.append('\r');
        batch.append('\n');
        batch.append(" update test;");
        batch.append('\r');
        batch.append('\n');
        batch.append('\r');
        batch.append('\n');
        String[] query = splitSqlBatch(";", batch);
        System.out.println(": "+query[0]);
        System.out.println(": "+query[1]);
        System.out.println(": "+query[2]);
    }

    // Returns the first column of the first row, or -1 when no connection is returned, the table
    // has no row, or one of the recognised missing-database or missing-table errors occurs. Other
    // SQL errors are logged and rethrown.
    private int getDbVersion() throws SQLException {
        Connection db = null;
        try {
            db = dataSource.getConnection();
            if (db != null) {
                try (Statement st = db.createStatement();
                        ResultSet rs = st.executeQuery("select * from `" + prefix + "_version`")) {
                    if ((rs != null) && rs.first()) {
                        return rs.getInt(1);
                    }
                }
            }
            return -1;
        } catch (SQLException e) {
            // By the grouping of parentheses, the class-name test guards only the 1049 case; codes
            // 1051 and 1146 are accepted from any SQLException.
            if (((e.getClass().getSimpleName().equals("MySQLSyntaxErrorException")) && (((e.getErrorCode() == 1049) && (e.getSQLState().equals("42000"))) //DB doesn't exists
                ) || (((e.getErrorCode() == 1051) || (e.getErrorCode() == 1146)) && (e.getSQLState().equals("42S02"))) // table doesn't exists
            )) {
                return -1;
            } else {
                log.error("sql exception: sqlCode=" + e.getErrorCode() + ", sqlState=" + e.getSQLState() + ", message="
                    + e.getMessage(), e);
                throw (e);
            }
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (SQLException e1) {
                }
            }
        }
    }

    private void updateVersionNumber(int dbVersion) throws SQLException {
        // Has no WHERE clause, so it relies on createVersionTable leaving exactly one row.
        executeSQL("UPDATE `" + prefix + "_version` SET `number` = " + dbVersion);
    }

    private void createVersionTable() throws SQLException {
        executeSQL("CREATE TABLE IF NOT EXISTS `" + prefix + "_version`" + " (`number` INTEGER NOT NULL DEFAULT 0)");
        // Emptying the table before the INSERT keeps a single row even when the table already
        // existed.
        executeSQL("TRUNCATE `" + prefix + "_version`");
        executeSQL("INSERT INTO `" + prefix + "_version` VALUES (0)");
    }

    private void createDb() throws SQLException {
        executeSQL(systemDataSource, "CREATE DATABASE IF NOT EXISTS `" + database + "`");
    }

    private void dropDb() throws SQLException {
        executeSQL(systemDataSource, "DROP DATABASE IF EXISTS `" + database + "`");

    }
    
    
    // Each key is a view name and its value the database that holds a table of that name. CREATE
    // OR REPLACE makes running this at every start harmless, and the default empty map creates
    // nothing.
    private void updateViews() throws SQLException {
        for(Map.Entry<String, String> entry : views.entrySet()){
            String table = entry.getKey();
            String db = entry.getValue();
            executeSQL("CREATE OR REPLACE VIEW `"+table+"` AS SELECT * FROM `"+db+"`.`"+table+"`");
        }
    }


    // Opens a fresh connection for each statement, so consecutive calls do not share a connection.
    private void executeSQL(DataSource ds, String sql) throws SQLException {
        Connection db = null;
        try {
            db = ds.getConnection();
            if (db != null) {
                Statement st = db.createStatement();
                if (st != null) {
                    st.executeUpdate(sql);
                    st.close();
                }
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

    private void executeSQL(String sql) throws SQLException {
        executeSQL(dataSource, sql);
    }

    // All pieces of one script share one connection and Statement. Blank pieces, such as the text
    // after the last delimiter, are skipped and the rest trimmed, and the first failure stops the
    // remaining pieces.
    private void executeSQL(String[] sql) throws SQLException {
        Connection db = null;
        try {
            db = dataSource.getConnection();
            if (db != null) {
                Statement st = db.createStatement();
                if (st != null) {
                    for (String cmd : sql) {
                        if (StringUtils.isNotBlank(cmd)) {
                            log.debug("SQL: '" + cmd + "'");
                            st.executeUpdate(cmd.trim());
                        }
                    }
                    st.close();
                }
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

    @Override
    public void afterPropertiesSet() throws Exception {
        updateDb();
    }

    // SQL failures while dropping the database are only logged, not rethrown.
    public void clearDb(){
        try {
            dropDb();
        } catch (SQLException e) {
            log.error("exception:", e);
        }
    }
    
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getSystemDataSource() {
        return systemDataSource;
    }

    public void setSystemDataSource(DataSource systemDataSource) {
        this.systemDataSource = systemDataSource;
    }

    // The default -1 means no patch is applied, though a missing database is still created.
    private int requiredDbVersion = -1;

    public int getRequiredDbVersion() {
        return requiredDbVersion;
    }

    public void setRequiredDbVersion(int requiredDbVersion) {
        this.requiredDbVersion = requiredDbVersion;
    }

    // Resolved through the application context, so a classpath: location works. Scripts are looked
    // up as create-tables.sql and patch-tables-rev<N>.sql under this path.
    private String scriptPath = "classpath:sql";
    private String database;

    public String getScriptPath() {
        return scriptPath;
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }
    
    private String prefix = "sys";

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    private Map<String, String> views = Collections.emptyMap();
    
    public Map<String, String> getViews() {
        return views;
    }

    public void setViews(Map<String, String> views) {
        this.views = views;
    }


}
