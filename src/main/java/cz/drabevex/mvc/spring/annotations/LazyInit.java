/*
 * Three-state lazy-init flag; DEFAULT holds null, so value(Boolean) returns the given fallback,
 * which then must not be null or unboxing throws.
 */
package cz.drabevex.mvc.spring.annotations;

/**
 * LazyInit
 */
public enum LazyInit {

	DEFAULT(null), TRUE(true), FALSE(false);

	private final Boolean value;

	LazyInit(Boolean value) {
		this.value = value;
	}

	public boolean value(Boolean defaulValue) {
		return value == null ? defaulValue : value.booleanValue();
	}

}
