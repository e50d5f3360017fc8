/*
 * Dependency-check levels mapped to integer codes; DEFAULT has no code, so value(int) returns the
 * caller's fallback instead.
 */
package cz.drabevex.mvc.spring.annotations;

/**
 * DependencyCheck.
 */
public enum DependencyCheck {
	DEFAULT(null), NONE(0), ALL(3), SIMPLE(2), OBJECTS(1);

	private final Integer value;

	DependencyCheck(Integer val) {
		value = val;
	}

	public int value(int defaulValue) {
		return value == null ? defaulValue : value.intValue();
	}

}
