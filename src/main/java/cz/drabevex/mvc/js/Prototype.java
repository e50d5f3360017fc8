/*
 * Holds four browser flags as compile-time constants inside a nested Browser class, all set to
 * true.
 */
package cz.drabevex.mvc.js;

public class Prototype {
	/**
	 * Prototype info o prohlížeči
	 */
	public class Browser {
		public static final boolean IE = true;
		public static final boolean Opera = true;
		public static final boolean WebKit = true;
		public static final boolean Gecko = true;
	}
}
