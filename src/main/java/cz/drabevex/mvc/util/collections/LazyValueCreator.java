package cz.drabevex.mvc.util.collections;

/**
 * Creates the value of a key the first time it is asked for.
 */
public interface LazyValueCreator<K, V> {

	V create(K key);
}
