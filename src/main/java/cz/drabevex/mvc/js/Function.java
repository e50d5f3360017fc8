/*
 * Models a callable object with helpers for binding a target, currying arguments, deferring or
 * delaying a call, and invoking it through apply or call. Every helper that returns a Function
 * returns null here, and defer and delay return 0.
 */
package cz.drabevex.mvc.js;

/**
 * Rozhraní pro práci vnanční objekt
 */
public class Function extends JSObject {

	//---------------------------------------------------------------------------------------------
	// Functions methods
	//---------------------------------------------------------------------------------------------
		
	/**
	 * JS constructor
	 */
	public Function(String body) {}
	
	/**
	 * A single String argument matches both constructors. Java picks Function(String) because it
	 * applies without varargs expansion.
	 */
	public Function(Object... args) {}
	
	public Function bind(Object target) {
		return null;
	}
	
	public Function bind(Object target, Object... args) {
		return null;
	}
	
	public Function bindAsEventListener(Object target) {
		return null;
	}
	
	public Function bindAsEventListener(Object target, Object... args) {
		return null;
	}
	
	public Function curry(Object... args) {
		return null;
	}

	/**
	 * Both defer and delay return an int, which is 0 here. delay takes its timeout as a long.
	 */
	public int defer() {
		return 0;
	}
	
	public int delay(long timeout) {
		return 0;
	}
	
	public Function bindAsDelayedEventListener(Object target, long timeout) {
		return null;
	}
	
	public Function bindAsDelayedEventListener(Object target, long timeout, Object... args) {
		return null;
	}
	
	public Object apply(Object target) {
		return null;
	}
	
	/**
	 * apply and call have identical Java signatures, so from Java they are invoked the same way.
	 */
	public Object apply(Object target, Object... args) {
		return null;
	}
	
	public Object call(Object target) {
		return null;
	}
	
	public Object call(Object target, Object... args) {
		return null;
	}
	
	//---------------------------------------------------------------------------------------------
	
}
