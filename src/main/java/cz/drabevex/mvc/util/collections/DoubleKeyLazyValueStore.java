package cz.drabevex.mvc.util.collections;

/**
 * Cache of values created once per pair of keys.
 */
public interface DoubleKeyLazyValueStore<K1, K2, V> {

	V get(K1 key1, K2 key2);
}
