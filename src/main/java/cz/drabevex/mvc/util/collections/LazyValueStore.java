package cz.drabevex.mvc.util.collections;

/**
 * Cache of values created once per key.
 */
public interface LazyValueStore<K, V> {

	V get(K key);
}
