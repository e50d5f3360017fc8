/*
 * Declares the database beans through annotated fields. There is a Hikari pool for application
 * queries and a second pool on the system URL that is wired to Flyway here. A JdbcTemplate is made
 * to wait for migration, and a transaction manager runs over the application pool. Values come
 * from ${...} placeholders, and those with a colon fall back to the value after it.
 */
package spring.config;

import com.googlecode.flyway.core.Flyway;
import com.zaxxer.hikari.HikariDataSource;

import cz.drabevex.mvc.db.DataAccessErrorHandler;
import cz.drabevex.mvc.db.FilterInfoServiceImpl;
import cz.drabevex.mvc.db.JdbcConfigPage;
import cz.drabevex.mvc.spring.annotations.Autowire;
import cz.drabevex.mvc.spring.annotations.Property;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

@SpringBeans
public class MvcDbConfig {

	// PAGINATOR

	@SpringBean
	JdbcConfigPage jdbcConfigPage;

	@SpringBean
	DataAccessErrorHandler dataAccessErrorHandler;

	/** The saved list filters (table mvc_filter) that the filter service keeps. */
	@SpringBean
	FilterInfoServiceImpl filterInfoService;

	/**
	 * Refers to the bean named dataSource, so transactions cover the application pool, not
	 * systemDataSource.
	 */
	@SpringBean(properties = { @Property(name = "dataSource", ref = "dataSource") } )
	DataSourceTransactionManager transactionManager;

	// JDBC BEANS

	@SpringBean(destroyMethod = "close", properties = {
		@Property(name = "maximumPoolSize", value = "${jdbc.pool.maxActive}"),
		@Property(name = "connectionTestQuery", value = "/* ping */ SELECT 1"),
		@Property(name = "driverClassName", value = "${jdbc.driverClass}"),
		@Property(name = "jdbcUrl", value = "${jdbc.url}"),
		@Property(name = "username", value = "${jdbc.username}"),
		@Property(name = "password", value = "${jdbc.password}")
	})
	HikariDataSource dataSource;

	/**
	 * It sets no maximumPoolSize or test query, so Hikari's own defaults apply to this pool.
	 */
	@SpringBean(
		destroyMethod = "close",
		properties = {
			@Property(name = "driverClassName", value = "${jdbc.driverClass}"),
			@Property(name = "jdbcUrl", value = "${jdbc.systemurl}"),
			@Property(name = "username", value = "${jdbc.username}"),
			@Property(name = "password", value = "${jdbc.password}")
		}
	)
	HikariDataSource systemDataSource;

	/**
	 * dependsOn makes Flyway's migrate run before the template exists, so queries see the migrated
	 * schema. Wiring by name picks the bean called dataSource.
	 */
	@SpringBean(dependsOn = "flyway", autowire = Autowire.BY_NAME)
	JdbcTemplate jdbcTemplate;

	/**
	 * migrate runs as soon as the bean is created. The version table name is the prefix plus
	 * "_version"; for example, prefix sys gives sys_version. With initOnMigrate true by default, a
	 * schema without that table is initialised at initVersion 0.
	 */
	@SpringBean(initMethod ="migrate", properties = {
		@Property(name = "dataSource", ref = "systemDataSource"),
		@Property(name = "schemas", value = "${jdbc.database}"),
		@Property(name = "validateOnMigrate", value = "${flyway.validateOnMigrate:true}"),
		@Property(name = "initOnMigrate", value = "${flyway.initOnMigrate:true}"),
		@Property(name = "initVersion", value = "${flyway.initVersion:0}"),
		@Property(name = "table", value = "${jdbc.systable.prefix}_version"),
		@Property(name = "locations", value = "${jdbc.sqlScriptPath}")
	})
	Flyway flyway;
}
