/*
 * After Spring injects the bean, creates or replaces one database view for each entry of the views
 * map and sends all the statements as a single JDBC batch. Each view selects every column from a
 * table in another database, named by the entry's value.
 */
package cz.drabevex.mvc.db;

import java.util.Collections;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Creates database level views, which proxies tables from other databases.
 *  
 *
 */
public class ViewsConfig {

	@Value("${jdbc.database}")
	private String database;	
	
	@Autowired
	@Qualifier("dataSource")
	private DataSource dataSource;
	
	@PostConstruct
	public void setup() throws Exception {
		// An empty map, which is the default, executes nothing.
		if(views.isEmpty()) return;
		final JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		final String[] batch = new String[views.size()];
		int i = 0;
		for(final Map.Entry<String, String> entry:views.entrySet()) {
			final String table = entry.getKey();
			// For example, key users with value auth.accounts gives CREATE OR REPLACE VIEW `users`
			// AS SELECT * FROM `auth`.`accounts`. A value of auth alone uses table users, and any
			// tokens after the second are ignored.
			final String[] tokens = entry.getValue().split("[.]");
			final String db;
			final String targetTable;
			if(tokens.length>0) {
				db = tokens[0];
				if(tokens.length>=2) {
					targetTable = tokens[1];
				} else {
					targetTable = table;
				}
			} else {
				db = database;
				targetTable = table;
			}
			
			batch[i++] = "CREATE OR REPLACE VIEW `"+table+"` AS SELECT * FROM `"+db+"`.`"+targetTable+"`";
		}
		jdbcTemplate.batchUpdate(batch);
	}
	
	/**
	 * 
	 * key   : view name
	 * value : <b>&lt;db&gt;</b> or <b>&lt;db&gt;.&lt;table&gt;</b>; table defaults to the key  
	 */
	private Map<String,String> views = Collections.emptyMap();
	
	public Map<String, String> getViews() {
		return views;
	}

	/**
	 * Must be set before setup runs at post-construction, since later changes create no views.
	 */
	public void setViews(final Map<String, String> views) {
		this.views = views;
	}
	
	
}
