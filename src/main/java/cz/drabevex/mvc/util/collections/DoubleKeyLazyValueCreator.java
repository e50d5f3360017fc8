package cz.drabevex.mvc.util.collections;

/**
 * Creates the value of a pair of keys the first time it is asked for.
 */
public interface DoubleKeyLazyValueCreator<K1, K2, V> {

	V create(K1 key1, K2 key2);
}
