/*
 * Static factories that return new, mutable collections of a chosen kind, plus helpers for
 * emptiness, searching, filtering, min/max and debug text. The copying factories treat a null
 * source as empty, but exists, filter and the mapping newSet iterate their argument directly and
 * so need it to be non-null. No method changes the collection passed to it. The private
 * constructor keeps the class from being instantiated.
 */
package cz.drabevex.mvc.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Predicate;

import cz.drabevex.java.util.functions.Function;

/**
 * Null-safe factories and helpers for collections.
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	public static <T> List<T> newList() {
		return new ArrayList<T>();
	}

	public static <T> List<T> newList(int capacity) {
		return new ArrayList<T>(capacity);
	}

	/**
	 * The result is a copy, so later changes to either list do not affect the other; a null source
	 * gives an empty list.
	 */
	public static <T> List<T> newList(Collection<? extends T> values) {
		return values == null ? new ArrayList<T>() : new ArrayList<T>(values);
	}

	@SafeVarargs
	public static <T> List<T> newList(T... values) {
		// The result is a resizable ArrayList, unlike the fixed-size view from Arrays.asList; a
		// null array passed explicitly gives an empty list.
		return values == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(values));
	}

	public static <K, V> Map<K, V> newMap() {
		return new HashMap<K, V>();
	}

	public static <K, V> Map<K, V> newMap(int capacity) {
		return new HashMap<K, V>(capacity);
	}

	public static <K, V> Map<K, V> newMap(Map<? extends K, ? extends V> values) {
		return values == null ? new HashMap<K, V>() : new HashMap<K, V>(values);
	}

	/** Map from key/value pairs: newMap(k1, v1, k2, v2 ...). */
	@SafeVarargs
	public static <T> Map<T, T> newMap(T... keyValuePairs) {
		// LinkedHashMap keeps the pairs in argument order; a repeated key keeps its first position
		// but takes the last value.
		Map<T, T> result = new LinkedHashMap<T, T>();
		// The i + 1 bound drops an odd trailing key: newMap("a", "1", "b") stops when i is 2,
		// because 3 < 3 fails, and gives {a=1}.
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			result.put(keyValuePairs[i], keyValuePairs[i + 1]);
		}
		return result;
	}

	public static <K, V> Map<K, V> newLinkedMap() {
		return new LinkedHashMap<K, V>();
	}

	public static <K, V> SortedMap<K, V> newSortedMap() {
		return new TreeMap<K, V>();
	}

	public static <K, V> ConcurrentMap<K, V> newConcurrentMap() {
		return new ConcurrentHashMap<K, V>();
	}

	public static <K, V> Map<K, V> newSynchronizedMap() {
		// Each single call locks the map, but iterating over it still needs a synchronized block
		// on the map.
		return Collections.synchronizedMap(new HashMap<K, V>());
	}

	public static <T> Set<T> newSet() {
		return new HashSet<T>();
	}

	public static <T> Set<T> newSet(int capacity) {
		return new HashSet<T>(capacity);
	}

	public static <T> Set<T> newSet(Collection<? extends T> values) {
		return values == null ? new HashSet<T>() : new HashSet<T>(values);
	}

	@SafeVarargs
	public static <T> Set<T> newSet(T... values) {
		// Unlike the other newSet overloads, this one uses LinkedHashSet, so duplicates are
		// dropped and first-seen order is kept: newSet("b", "a", "b") gives [b, a].
		return values == null ? new LinkedHashSet<T>() : new LinkedHashSet<T>(Arrays.asList(values));
	}

	/** Set of the values the function gives for each element. */
	public static <T, R> Set<R> newSet(Collection<T> values, Function<? super T, ? extends R> function) {
		// Results follow the source's iteration order, and elements that map to equal results
		// appear once.
		Set<R> result = new LinkedHashSet<R>();
		for (T value : values) {
			result.add(function.apply(value));
		}
		return result;
	}

	public static <T> SortedSet<T> newSortedSet() {
		return new TreeSet<T>();
	}

	public static boolean isEmpty(Collection<?> values) {
		// Null counts as empty, so callers can skip their own null check.
		return values == null || values.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> values) {
		return !isEmpty(values);
	}

	public static <T> boolean exists(Collection<T> values, Predicate<? super T> condition) {
		for (T value : values) {
			// Stops at the first match; an empty collection gives false.
			if (condition.test(value)) {
				return true;
			}
		}
		return false;
	}

	/** New list of the elements the condition accepts, in their order. */
	public static <T> List<T> filter(List<T> values, Predicate<? super T> condition) {
		List<T> result = new ArrayList<T>();
		for (T value : values) {
			if (condition.test(value)) {
				result.add(value);
			}
		}
		return result;
	}

	/** New set of the elements the condition accepts. */
	public static <T> Set<T> filter(Set<T> values, cz.drabevex.java.util.functions.Predicate<? super T> condition) {
		// Takes the cz.drabevex Predicate type, not the java.util.function one that the List
		// overload takes.
		Set<T> result = new LinkedHashSet<T>();
		for (T value : values) {
			if (condition.test(value)) {
				result.add(value);
			}
		}
		return result;
	}

	/** The greatest of the values, nulls ignored; null when there is none. */
	@SafeVarargs
	public static <T extends Comparable<? super T>> T max(T... values) {
		T result = null;
		for (T value : values) {
			// Only a strictly greater value replaces the result, so the first of equal maxima
			// stays: max(3, null, 5, 5) returns the first 5, and max() gives null.
			if (value != null && (result == null || value.compareTo(result) > 0)) {
				result = value;
			}
		}
		return result;
	}

	/** The least of the values, nulls ignored; null when there is none. */
	@SafeVarargs
	public static <T extends Comparable<? super T>> T min(T... values) {
		T result = null;
		for (T value : values) {
			// Only a strictly smaller value replaces the result, so the first of equal minima is
			// kept; a call with only nulls gives null.
			if (value != null && (result == null || value.compareTo(result) < 0)) {
				result = value;
			}
		}
		return result;
	}

	/** One "key=value" line per entry, for debugging. */
	public static String toString(Map<?, ?> map) {
		if (map == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			// Every entry is preceded by a newline, so the text starts with one, and an empty map
			// gives an empty string.
			sb.append('\n').append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
