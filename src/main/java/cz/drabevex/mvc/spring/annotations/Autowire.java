/*
 * Bean autowiring modes mapped to integer codes; DEFAULT has no code, so value(int) returns the
 * caller's fallback instead.
 */
package cz.drabevex.mvc.spring.annotations;

/**
 * Autowire enum.
 */
public enum Autowire {
	DEFAULT(null), BY_NAME(1), BY_TYPE(2), CONSTRUCTOR(3), NO(0);

	private final Integer value;

	Autowire(Integer value) {
		this.value = value;
	}

	public int value(int defaulValue) {
		return value == null ? defaulValue : value.intValue();
	}

}
