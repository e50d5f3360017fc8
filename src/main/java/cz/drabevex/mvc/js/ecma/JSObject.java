/*
 * Declares the base object type: static helpers for JSON, inspection, copying and property
 * definition, plus instance property queries that subclasses inherit. Bodies return null, false or
 * true or do nothing, and the only state is the __proto__ field and the shared static prototype.
 */
package cz.drabevex.mvc.js.ecma;

import cz.drabevex.mvc.js.lib.Prototype;

public class JSObject {

	public static String toJSON(Object obj) { return null; }
	
	/**
	 * Returns the source code of the object obj.
	 * @param obj   An object who's source is to be returned.
	 * @return      The source code for obj.
	 */
	public static String inspect(Object obj) { return null; }
	
	/**
	 * The destination object!
	 * @param destination
	 *            The receiver of the methods
	 * @param source
	 *            Provider of the methods to be copied
	 */
	public static void extend(Object destination, Object source) {
		
	}

	/**
	 * Static, so one field serves every subclass: JSNumber.prototype and JSString.prototype both
	 * name this same null value.
	 */
	public static final Prototype.Klass prototype = null;
	/**
	 * Reference to the prototype object of an object instance.
	 */
	public Object __proto__ = null;
	
	public final void initialize (Object... parameters) {}

	/**
	 * Creates a new object with the specified prototype object and properties.
	 * 
	 * @param prototype
	 *            is an object prototype is created from
	 * @param object
	 *            is an object containing `property` definitions
	 * @return the newly created object
	 */
	public static <T> T create (Object prototype, Object object) { return null; }
	public static void defineProperties(Object obj, Object properties) {}
	public static void defineProperty(Object obj, String propertyName, PropertyDescriptor descriptor) {}
	public static void freeze() {}
	public static PropertyDescriptor getOwnPropertyDescriptor(String propertyName) { return null; }
	public static String [] getOwnPropertyNames() { return null; }
	public static Object getPrototypeOf() { return null; }
	public static boolean isExtensible() { return true; }
	public static boolean isFrozen() { return false; }
	public static boolean isSealed() { return false; }
	public static String [] keys(Object object) { return null; }
	public static void preventExtensions(Object object) {}
	public static void seal(Object object) {}

	/**
	 * The instance form and the static two-argument form coexist because their parameter lists
	 * differ.
	 */
	public boolean hasOwnProperty(String propertyName) { return false; }
	public static boolean hasOwnProperty(Object object, String propertyName) { return false; }
	public boolean isPrototypeOf(Object arg) { return false; }
	/**
	 * Returns true for any name, while hasOwnProperty returns false for any name.
	 */
	public boolean propertyIsEnumerable(String propertyName) { return true; }
	public String toLocaleString() { return null; }

	/**
	 * Property descriptor as passed to defineProperty.
	 */
	public static class PropertyDescriptor <T> {
		/**
		 * These fields have package access, so only code in cz.drabevex.mvc.js.ecma can set or read
		 * them; get is typed Function<T> while set is raw.
		 */
		boolean configurable;
		boolean enumerable;
		boolean writable;
		T value;
		Function<T> get;
		Function set;
	}
	
	/**
	 * The toString method returns a string representation of the object.
	 */
	@Override
	public String toString() { return null; }

	/**
	 * The valueOf method returns the primitive value of an object.
	 * @return The value of a particular object
	 */
	public Object valueOf() { 
		// Returns Object here; JSString narrows the return type to Double when it overrides this
		// method.
		return null;
	}
	
}
