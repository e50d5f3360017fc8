/*
 * Builds thread-safe memoizing stores. Each store owns its own concurrent map, calls the creator
 * on a miss and caches only non-null results, so a null result is created again on every call. The
 * two-key store wraps a one-key store keyed by the list [key1, key2], so list equality and hash
 * pick the slot, and the key order matters.
 */
package cz.drabevex.mvc.util.collections;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Thread-safe stores that create each value once, on first use. A null value is not stored.
 */
public final class LazyValues {

	private LazyValues() {
	}

	public static <K, V> LazyValueStore<K, V> getStore(final LazyValueCreator<K, V> creator) {
		final ConcurrentMap<K, V> values = new ConcurrentHashMap<K, V>();
		return new LazyValueStore<K, V>() {
			@Override
			public V get(K key) {
				V value = values.get(key);
				if (value == null) {
					value = creator.create(key);
					if (value != null) {
						// Two threads can both miss and both call the creator. putIfAbsent keeps
						// the first value stored, and every caller returns that one.
						V previous = values.putIfAbsent(key, value);
						return previous != null ? previous : value;
					}
				}
				return value;
			}
		};
	}

	public static <K1, K2, V> DoubleKeyLazyValueStore<K1, K2, V> getStore(final DoubleKeyLazyValueCreator<K1, K2, V> creator) {
		final LazyValueStore<List<Object>, V> store = getStore(new LazyValueCreator<List<Object>, V>() {
			@Override
			public V create(List<Object> key) {
				@SuppressWarnings("unchecked")
				V value = creator.create((K1) key.get(0), (K2) key.get(1));
				return value;
			}
		});
		return new DoubleKeyLazyValueStore<K1, K2, V>() {
			@Override
			public V get(K1 key1, K2 key2) {
				return store.get(Arrays.<Object>asList(key1, key2));
			}
		};
	}
}
