/*
 * Builds Spring row mappers and result extractors for bean classes under a given profile. For a
 * bean type, the profile's bean fields are matched by property name and type against the fields of
 * the registered BeanTable. The matching list is cached per (type, profile) pair. Basic types skip
 * all this and read a single column. The table must already be registered in Tables, or the first
 * lookup throws IllegalStateException.
 */
package cz.drabevex.mvc.db.mapper;

import cz.drabevex.mvc.bean.core.Profile;
import cz.drabevex.mvc.db.mapper.api.BeanField;
import cz.drabevex.mvc.db.mapper.api.BeanTable;
import cz.drabevex.mvc.db.mapper.api.TableField;
import cz.drabevex.mvc.db.query.lang.api.JdbcType;
import cz.drabevex.mvc.util.BeanProfileUtils;
import cz.drabevex.mvc.util.BeanProfileUtils.FieldInfo;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.GenericTypeUtils;
import cz.drabevex.mvc.util.collections.DoubleKeyLazyValueCreator;
import cz.drabevex.mvc.util.collections.DoubleKeyLazyValueStore;
import cz.drabevex.mvc.util.collections.LazyValues;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ClassUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.util.Assert;

public final class MapperBuilder {

	@SafeVarargs
	public static <B> RowMapper<B> mapperFrom(Profile profile, TableField<B> ...fields) {
		Assert.notEmpty(fields, "Cannot create mapper without fields");
		// The domain type comes from the first field's table, so all fields are expected to belong
		// to that one table.
		return new SimpleBeanRowMapper<B>(fields[0].getTable().getDomainType(), profile, fields);
	}

	public static <B> RowMapper<B> mapperFrom(Profile profile, List<TableField<B>> fields) {
		Assert.notEmpty(fields, "Cannot create mapper without fields");
		return new SimpleBeanRowMapper<B>(fields.get(0).getTable().getDomainType(), profile, fields);
	}

	@SuppressWarnings("unchecked")
	public static <B> List<TableField<B>> tableFields(Class<B> domainType, Profile profile) {
		// The list comes from the lazy store, which calls TableFieldCreator on a miss; the cast is
		// unchecked because the store uses raw types.
		return (List<TableField<B>>)tableFieldsStore.get(domainType, profile);
	}

	@SuppressWarnings("cast")
	public static <B> List<TableField<B>> resolveTableFields(BeanTable<B> table, List<FieldInfo> beanFields) {
		List<TableField<B>> tableFields = table.getFields();
		if(log.isDebugEnabled())
			log.debug("resolveTableFields: table=" +table.getName());
		Map<String, FieldInfo> fieldMap = CollectionUtils.newMap(beanFields.size());
		for(FieldInfo field: beanFields)
			fieldMap.put(field.getName(), field);
		List<TableField<B>> result = CollectionUtils.newList(tableFields.size());
		for(TableField<B> field: tableFields) {
			String property = field.getProperty();
			FieldInfo info = fieldMap.get(property);
			if(info != null && compatible(field, info)) {
				if(log.isDebugEnabled())
					log.debug("field=" +field.getProperty());
				result.add(field);
				// Removing the matched property means a second table field for the same property
				// is dropped, and what remains at the end is only the unmatched bean fields.
				fieldMap.remove(property);
			}
		}
		if(log.isDebugEnabled()) {
			for(FieldInfo fi: fieldMap.values())
				log.debug("skipped=" +fi.getName());
		}
		return result;
	}

	private static boolean compatible(TableField<?> field, FieldInfo info) {
		// A BeanField declares its exact Java type; a plain TableField matches if any Java type
		// compatible with its JDBC type fits.
		if(field instanceof BeanField<?,?>)
			return compatible(((BeanField<?,?>)field).getJavaType(), info);
		else
			return compatible(field.getJdbcType(), info);
	}

	private static boolean compatible(JdbcType jdbcType, FieldInfo info) {
		for(Class<?> type: jdbcType.compatibleJavaTypes()) {
			if(compatible(type, info))
				return true;
		}
		return false;
	}

	private static boolean compatible(Class<?> javaType, FieldInfo info) {
		// Primitives are wrapped on both sides, so an int bean field accepts Integer
		// (Integer.isAssignableFrom(Integer) is true).
		Class<?> fieldType = ClassUtils.primitiveToWrapper(info.getType());
		boolean comp;
		if(GenericTypeUtils.isBasicType(fieldType)) {
			comp = fieldType.isAssignableFrom(ClassUtils.primitiveToWrapper(javaType));
		} else if(GenericTypeUtils.isBeanType(fieldType)) {
			// Nested bean fields match any bean-typed column type, without comparing the two
			// classes.
			comp = GenericTypeUtils.isBeanType(javaType);
		} else if(Collection.class.isAssignableFrom(fieldType)) {
			// Collection fields match any collection type, regardless of element type.
			comp = Collection.class.isAssignableFrom(javaType);
		} else
			comp = fieldType.isAssignableFrom(ClassUtils.primitiveToWrapper(javaType));
		return comp;
	}

	@SuppressWarnings("unchecked")
	public static <B> RowMapper<B> mapperFor(Class<B> domainType, Profile profile) {
		// Basic types such as String or Integer are read from the single column of each row.
		if(GenericTypeUtils.isBasicType(domainType))
			return (RowMapper<B>)(new SingleColumnRowMapper<>(domainType));
		List<TableField<B>> fields = tableFields(domainType, profile);
		if(CollectionUtils.isNotEmpty(fields))
			return mapperFrom(profile, fields);
		// Reached when no table field matched a bean property of this profile.
		throw new IllegalStateException("Cannot create RowMapper for class: " +domainType.getName() +", profile: " +profile);
	}

	public static <B> ResultSetExtractor<List<B>> extractorFor(Class<B> resultType, Profile profile) {
		// Applies the mapper to every row and collects the beans into one list.
		return new RowMapperResultSetExtractor<>(mapperFor(resultType, profile));
	}

	private MapperBuilder() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Raw key and value types let one store hold lists for every domain type.
	 */
	private static final DoubleKeyLazyValueStore<Class, Profile, List> tableFieldsStore =
			LazyValues.getStore(new TableFieldCreator());
	static final class TableFieldCreator implements DoubleKeyLazyValueCreator<Class, Profile, List> {

		@Override
		@SuppressWarnings("unchecked")
		public List create(Class domainType, Profile profile) {
			List<FieldInfo> fields = BeanProfileUtils.beanFields(domainType, profile);
			// Throws IllegalStateException if no table is registered for the type.
			BeanTable<?> table = Tables.tableFor(domainType);
			return resolveTableFields(table, fields);
		}
	}

	protected static final Logger log = LoggerFactory.getLogger(MapperBuilder.class);
}
