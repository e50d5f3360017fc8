/*
 * Process-wide concurrent registry from domain class to its BeanTable, where table lookups for
 * mappers are resolved.
 */
package cz.drabevex.mvc.db.mapper;

import cz.drabevex.mvc.db.mapper.api.BeanTable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class Tables {

	public static <B> BeanTable<B> tableFor(Class<B> domainType) {
		@SuppressWarnings("unchecked")
		BeanTable<B> table = (BeanTable<B>)tableMap.get(domainType);
		if(table != null)
			return table;
		throw new IllegalStateException("Cannot find Table instance for domain type: " +domainType.getName());
	}

	public static <B> void registerTable(BeanTable<B> table) {
		// The first registration wins; a later table for the same class is ignored.
		tableMap.putIfAbsent(table.getDomainType(), table);
	}

	public static <B> void deregisterTable(BeanTable<B> table) {
		// Removes the entry only if it is this same table instance.
		tableMap.remove(table.getDomainType(), table);
	}

	private Tables() {
		throw new UnsupportedOperationException();
	}

	private static final ConcurrentMap<Class<?>, BeanTable<?>> tableMap = new ConcurrentHashMap<>();
}
