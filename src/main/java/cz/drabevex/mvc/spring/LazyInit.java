package cz.drabevex.mvc.spring;

/**
 * LazyInit pro Spring definice
 *  
 */
public enum LazyInit {
    /** Spring default */
    DEFAULT(null),
    /** lazy-init = true */
    TRUE(true),
    /** lazy-init = false */
    FALSE(false);
    
    private final Boolean value;

    private LazyInit(Boolean b) {
        this.value = b;
    }
 
    /**
     * @param defaulValue implicitni hodnota, ktera zalezi na spring konfiguraci.
     * @return hodnota enumu nebo defaultValue pro DEFAULT
     */
    public boolean value(Boolean defaulValue) {
        // A DEFAULT value with a null defaulValue fails with a NullPointerException on unboxing,
        // so callers must pass a non-null default.
        return value == null ? defaulValue : value.booleanValue();
    }

}
