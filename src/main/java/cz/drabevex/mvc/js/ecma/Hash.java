/*
 * Declares a string-keyed collection whose value type T flows through get, set, remove, unset,
 * values and the Enumerable supertype. clone and each are overridden with a Hash<T> return, so
 * chained calls keep the Hash type, while merge and update return Hash<?> and lose T. Every method
 * body returns null and both constructors are empty, so no entries are held.
 */
package cz.drabevex.mvc.js.ecma;

/**
 * The <code>Hash</code> is an abstract collection defined by Prototype
 * JS framework that maps <code>String</code> keys to some values. There
 * is <strong>absolutely no guarantee about it's internal order</strong>.
 * 
 * One of the main reasons for using the hash instead of objects as associative arrays
 * is avoiding clashes with inherited methods. `Object.prototype` is a host of all sorts
 * of things whose names are far too common for our comfort: `constructor`, `hasOwnProperty`,
 * `isPrototypeOf` just to name a few. This clutter translates into subtle bugs when any of
 * those names are used as keys in an associative array. Neither `Hash` nor `Enumerable` objects
 * have this problem.
 */
public class Hash<T> extends Enumerable<T> {

    /**
     * Hashes can be created from existing objects.
     * @param object -- An enumerable object to construct the hash from.
     */
    public Hash(Object object) {}
    
    /**
     * Like the constructor taking an object, this one runs an empty body.
     */
    public Hash() {}
    
    /**
     * Returns a clone of this
     */
    @Override
    public Hash<T> clone () { return null; }

    /**
     * Executes <code>iterator</code> for each <code>key/value</code> pair in the hash.
     * <br/><br/>The iterator function should have the following signature:
     * <pre>function(key,value)</pre>
     * <code>key</code> will be a string representing the key, and <code>value</code>
     * will be the assosiated value. 
     * 
     * @param iterator -- A <code>Function</code> used to iterate over the hash.
     */
	@Override
	public Hash<T> each (Function iterator) { return null; }

    /**
     * Returns the value stored under <code>key</code>.
     * @param key
     */
	public T get (String key) { return null; }
	
    /**
     * Returns an array of the keys present in the Hashtable, in arbitrary order.
     */
	public Array<String> keys () { return null; }
	
    /**
     * Deletes the key/value pair specified by <code>key</code> and returns
     * the value. If <code>key</code> was not present in the hash, the function returns <code>null</code>.
     * @param key
     */
	public T remove (String key) { return null; }

    /**
     * Deletes the key/value pair specified by <code>key</code>, <code>keys...</code> and returns
     * array with values.
     * If <code>key</code> was not present in the hash, the function returns <code>null</code>.
     * @param key  first key to remove
     * @param keys keys  1..n
     */
	public Array<T> remove (String key, String... keys) { return null; }
	
    /**
     * Stores <code>value</code> under <code>key</code>, overwriting any previous
     * value. The stored value will be returned.
     * @param key
     * @param value
     */
	public T set (String key, T value) { return null; }
	
	 /**
     * Function returns key-value map
     * 
     * @return key-value map
     */
	public <O> O toObject () { return null; }
	
	/**
	 * O is inferred from the assignment target, so String q = h.toQueryString() compiles without a
	 * cast; the body returns null.
	 */
	public <O> O toQueryString() { return null; }

	/**
	 * Has the same shape as remove(String), taking a key and returning T, and also returns null.
	 */
	public T unset(String key) {
		return null;
	}

	/**
	 * The Hash<?> result drops T, so assigning it to a Hash<String> needs an unchecked cast.
	 */
	public Hash<?> merge(Object object) { return null; }

    /**
     * Updates the hash with the key/value pairs from <code>object</code>, overwriting
     * existing keys.
     * @param object - An enumerable object to construct the hash from.
     */
	public Hash<?> update(Object object) { return null; }
	
    /**
     * Returns an <code>Array</code> of the values stored in this hash.
     */
	public Array<T> values () { return null; }
	
}
