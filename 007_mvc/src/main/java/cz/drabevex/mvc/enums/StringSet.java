/*
 * A HashSet of strings that converts to and from comma-separated text. Duplicates collapse, and
 * toString follows HashSet iteration order, not input order.
 */
package cz.drabevex.mvc.enums;

import java.util.Collection;
import java.util.HashSet;

/**
 * Základní implementace podmnožiny Stringu.
 */
public class StringSet extends HashSet<String> {

	private static final long serialVersionUID = 7495778812053931634L;

	public StringSet() {
		super();
	}

	public StringSet(final int size) {
		super(size);
	}

	public StringSet(final Collection<String> value) {
		super(value);
	}

	/**
	 * Vytvoří množinu z řetězce s hodnotami oddělenými čárkou.
	 * 
	 * @param value
	 * @return es
	 */
	public static StringSet forString(final String value) {
		final StringSet es = new StringSet();
		// Null or empty input gives an empty set.
		if ((value == null) || (value.length() == 0)) return es;
		// Parts are not trimmed, and split drops trailing empty parts, so "a,,b," yields "a", ""
		// and "b".
		String[] ss = value.split("[,]");
		for (String v : ss) {
			es.add(v);
		}
		return es;
	}

	/**
	 * Vrátí prvky oddělené čárkou.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		boolean first = true;
		for (String e : this) {
			// A comma goes before every element except the first.
			if (!first) buf.append(",");
			first = false;
			buf.append(e);
		}
		return buf.toString();
	}
}
