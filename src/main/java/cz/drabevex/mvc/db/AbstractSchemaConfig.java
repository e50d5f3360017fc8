/*
 * Collects SQL statements for one Flyway Spring JDBC migration, taking its version and description
 * from the subclass name and its checksum from the statements themselves. Subclasses queue
 * statements through create, createTable and alterTable. Each table builder stays open until the
 * next builder is started or the batch is built, and only then are its fragments added to the
 * shared list. initBatch turns that list into a string array once, and migrate, getChecksum and
 * getBatch all read that same cached array.
 */
package cz.drabevex.mvc.db;

import com.googlecode.flyway.core.api.MigrationVersion;
import com.googlecode.flyway.core.api.migration.MigrationChecksumProvider;
import com.googlecode.flyway.core.api.migration.MigrationInfoProvider;
import com.googlecode.flyway.core.api.migration.spring.SpringJdbcMigration;

import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.TableField;
import cz.drabevex.mvc.db.mapper.impl.BaseTable;
import cz.drabevex.mvc.db.query.TableBuilder;
import cz.drabevex.mvc.db.query.lang.api.NestedSqlFragment;
import cz.drabevex.mvc.util.CollectionUtils;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.zip.CRC32;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlProvider;

/**
 * 
 * Base class for schema configuration classes.
 * 
 * Convenience methods for constructing table modification statements
 * 
 * Naming scheme for Configurations:
 *  1. class name ends with <b>__&lt;version&gt;</b>
 *  2. the part before <b>__</b> is used as description, underscores replaced by spaces
 *
 */
public abstract class AbstractSchemaConfig implements SpringJdbcMigration,MigrationInfoProvider,MigrationChecksumProvider {
	
	/**
	 * List of nested fragments which will be sent to database as single batch of statements.
	 */
	private final List<SqlProvider> fragments = CollectionUtils.newList();
	
	/**
	 * SQL text of every queued fragment, built once by initBatch; fragments queued after that are
	 * not included.
	 */
	private String[] batch;
	
	/**
	 * Cached CRC32 of the batch, computed on the first getChecksum call.
	 */
	private Integer checksum;
	
	/**
	 * Extracted from class name.
	 */
	protected MigrationVersion version = new MigrationVersion(createVersion());
	
	/**
	 * Like version, computed during construction from the runtime subclass name; for a class
	 * Add_users__2 the version is "2" and the description "Add users".
	 */
	protected String description = createDescription();
	
	public final void migrate(final JdbcTemplate jdbcTemplate) throws Exception {
		// Flushes the open builder and builds the array before the statements are sent as one JDBC
		// batch.
		initBatch();
		jdbcTemplate.batchUpdate(batch);
	}
	
	@Override
	public MigrationVersion getVersion() {
		return version;
	}

	@Override
	public String getDescription() {
		// createDescription already replaced underscores, so this only changes a description that
		// a subclass assigns itself.
		return description.replace('_',' ');
	}

	@Override
	public Integer getChecksum() {
		// Because the batch is cached after its first build, repeated calls return the same value.
		if(checksum == null) checksum = createChecksum();
		return checksum;
	}
	
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	
	private Integer createChecksum() {
		initBatch();
		final CRC32 crc32 = new CRC32();
		// Statements are fed in list order, so reordering them or changing any text changes the
		// checksum.
		for(final String sql:batch) crc32.update(sql.getBytes(UTF_8));
		// The unsigned 32-bit CRC is narrowed to int, so values of 2^31 and above come out
		// negative.
		return (int)crc32.getValue();
	}

	private AbstractTableDefBuilder builder;
	
	protected final void create(final BeanTable<?> table) {
		fragments.add(TableBuilder.create(table));
	}
	
	protected final CreateTableDefBuilder createTable(final String name) {
		// Finishes the previous table builder by queuing its fragments before the new one becomes
		// current, so a builder's columns must be added before the next createTable or alterTable
		// call.
		if(builder != null) fragments.addAll(builder.fragments());
		final CreateTableDefBuilder createTableDefBuilder = new CreateTableDefBuilder(name); 
		builder = createTableDefBuilder;
		return createTableDefBuilder;
	}

	protected final AlterTableDefBuilder alterTable(final String name) {
		if(builder != null) fragments.addAll(builder.fragments());
		final AlterTableDefBuilder alterTableDefBuilder = new AlterTableDefBuilder(name); 
		builder = alterTableDefBuilder;
		return alterTableDefBuilder;
	}
	
	/**
	 * Returns the table of the current {@link AlterTableDefBuilder} or {@link CreateTableDefBuilder},
	 * used by column functions.
	 * @return table of the current builder
	 */
	@SuppressWarnings("unchecked")
	protected BeanTable<Object> table() {
		// The column functions in withColumns and alterColumns call this, so they receive the
		// table of the most recently started builder.
		if(builder != null) return builder.self;
		// Thrown when no builder has been started or initBatch has already flushed it.
		throw new IllegalStateException();
	}
	
	protected String[] getBatch() {
		initBatch();
		return batch;
	}
	
	private String createVersion() {
		final String className=this.getClass().getSimpleName();
		final int versionStart = className.indexOf("__");
		// The version is the text after the first double underscore; for Add_users__2 it is "2".
		return className.substring(versionStart+2);
	}
	
	private String createDescription() {
		final String className=this.getClass().getSimpleName();
		final int versionStart = className.indexOf("__");
		if(versionStart!=-1) {
			// Text before the first double underscore, with underscores turned into spaces;
			// without a double underscore the whole name is used.
			return className.substring(0,versionStart).replace('_', ' ');
		} else return className.replace('_', ' ');
		
		
	}
	
	private void initBatch() {
		// Clearing builder after flushing keeps its fragments from being queued twice on later
		// calls.
		if(builder != null) {
			 fragments.addAll(builder.fragments());
			 builder = null;
		}
		// The array is built only once; later calls reuse it.
		if(batch == null) {
			batch = new String[fragments.size()];
			int i = 0;
			for(final SqlProvider fragment:fragments) batch[i++]=fragment.getSql();
		}
	}
	
	/**
	 * Holds one table definition being built. Its self table returns this builder's live fields
	 * list, so columns appended later are visible when fragments() renders the SQL.
	 */
	protected abstract class AbstractTableDefBuilder {
		
		/**
		 * Intermediate table definitions
		 */
		final List<NestedSqlFragment> defs = CollectionUtils.newList();
	
		/**
		 * Column definitions of the table
		 */
		final List<TableField<Object>> fields = CollectionUtils.newList();
		
		final BeanTable<Object> self;
		
		AbstractTableDefBuilder(final String name) {
			self = new BaseTable<Object>(Object.class,name) {
				@Override
				public List<TableField<Object>> getFields() {
					return AbstractTableDefBuilder.this.fields;
				}
			};
		}
		
		public abstract Collection<? extends SqlProvider> fragments();
	}
	
	protected class CreateTableDefBuilder extends AbstractTableDefBuilder {
		
		CreateTableDefBuilder(final String name) {
			super(name);
		}
		
		@SuppressWarnings("unchecked")
		@SafeVarargs
		public final CreateTableDefBuilder withColumns(final Function<BeanTable<Object>,? extends TableField<Object>>... flds) {
			// Each function receives the current builder's table and returns the column to append;
			// columns keep the order of the arguments.
			for(final Function<BeanTable<Object>,? extends TableField<Object>> f:flds) fields.add(f.apply(AbstractSchemaConfig.this.table()));
			return this;
		}
		
		@Override
		public Collection<? extends SqlProvider> fragments() {
			// A single statement that creates the table with all the columns collected so far.
			return Collections.singletonList(TableBuilder.create(self));
		}
		
	}
	
	protected class AlterTableDefBuilder extends AbstractTableDefBuilder {
				
		AlterTableDefBuilder(final String name) {
			super(name);
		}
		
		@SuppressWarnings("unchecked")
		@SafeVarargs
		public final AlterTableDefBuilder alterColumns(final Function<BeanTable<Object>,? extends TableField<Object>>... flds) {
			for(final Function<BeanTable<Object>,? extends TableField<Object>> f:flds) fields.add(f.apply(AbstractSchemaConfig.this.table()));
			return this;
		}
		
		@Override
		public Collection<? extends SqlProvider> fragments() {
			// The alter statements come from TableBuilder.alter, given the table and the defs
			// list.
			return TableBuilder.alter(self, defs);
		}
	}

}
