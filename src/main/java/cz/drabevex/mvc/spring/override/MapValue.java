package cz.drabevex.mvc.spring.override;

import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanMetadataElement;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.support.ManagedMap;

import cz.drabevex.mvc.util.CollectionUtils;

/**
 * A map with string keys. With deep merge, the entries are merged into the map the property
 * already holds instead of replacing it.
 */
public class MapValue extends AbstractValue<ManagedMap<TypedStringValue, BeanMetadataElement>> {

	/**
	 * One map entry: a string, an autowired inner bean (class) or a value.
	 */
	public static class Entry {

		final String key;
		final Object value;

		public Entry(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public Entry(String key, Class<?> value) {
			this.key = key;
			this.value = value;
		}

		public Entry(String key, AbstractValue<?> value) {
			this.key = key;
			this.value = value;
		}
	}

	private final List<Entry> entries = CollectionUtils.newList();

	private boolean deepMerge;

	public MapValue() {
	}

	public MapValue(Entry... entries) {
		addEntry(entries);
	}

	/**
	 * @param entries "key=value" strings
	 */
	public MapValue(String... entries) {
		for (String entry : entries) {
			int eq = entry.indexOf('=');
			addValue(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
		}
	}

	public MapValue setDeepMerge() {
		this.deepMerge = true;
		return this;
	}

	public MapValue addValue(String key, String value) {
		entries.add(new Entry(key, value));
		return this;
	}

	public MapValue addValue(String key, AbstractValue<?> value) {
		entries.add(new Entry(key, value));
		return this;
	}

	public MapValue addEntry(Entry... newEntries) {
		for (Entry entry : newEntries) {
			entries.add(entry);
		}
		return this;
	}

	@Override
	public ManagedMap<TypedStringValue, BeanMetadataElement> buildPropertyValue() {
		ManagedMap<TypedStringValue, BeanMetadataElement> map = new ManagedMap<TypedStringValue, BeanMetadataElement>();
		for (Entry entry : entries) {
			map.put(new TypedStringValue(entry.key), build(entry.value));
		}
		return map;
	}

	/**
	 * The entries built into a copy of the existing map (deep merge), or alone.
	 */
	@SuppressWarnings("unchecked")
	Object buildPropertyValue(Object existing) {
		if (deepMerge && existing instanceof Map) {
			ManagedMap<Object, Object> merged = new ManagedMap<Object, Object>();
			merged.putAll((Map<Object, Object>) existing);
			merged.putAll(buildPropertyValue());
			return merged;
		}
		return buildPropertyValue();
	}
}
