/*
 * Key/value map on top of Enumerable with get, set, unset, merge, update and key and value
 * listing. It declares no fields and every method returns null, so set followed by get yields
 * null.
 */
package cz.drabevex.mvc.js;

public class Hash extends Enumerable {

	public Hash() {
	}

	/**
	 * o is neither read nor stored.
	 */
	public Hash(Object o) {
	}

	@Override public Hash clone(){return null;}

	@Override
	public Hash each(Function iterator) {
		return null;
	}

	public <O> O get(Object key) {
		return null;
	}

	@Override
	public String inspect() {
		return null;
	}

	public Array keys() {
		return null;
	}

	public Hash merge(Object object) {
		return null;
	}

	public <O> O remove(Object key) {
		return null;
	}

	public Array remove(Object key, Object... keys) {
		return null;
	}

	public <O> O set(Object key, Object value) {
		return null;
	}

	public <O> O toObject() {
		return null;
	}

	public <O> O toQueryString() {
		return null;
	}

	public <O> O unset(Object key) {
		return null;
	}

	public Hash update(Object object) {
		return null;
	}

	public Array values() {
		return null;
	}

}
