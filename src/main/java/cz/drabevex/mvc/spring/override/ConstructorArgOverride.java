package cz.drabevex.mvc.spring.override;

import org.springframework.beans.BeanMetadataElement;

/**
 * Override pro kontruktorový parametr.
 */
public final class ConstructorArgOverride {

    /**
     * Pozice změny kontruktorového parametru.
     */
    private final int index;

    /**
     * Hodnota substituce bean definice v Bean Factory.
     */
    private final AbstractValue<? extends BeanMetadataElement> value;

    /**
     * Konstruktor.
     * @param idx Index parametru s bean definicí
     * @param value Hodnota změny jako simple value, odkaz ke třídě, bean definice
     */
    public ConstructorArgOverride(int idx, AbstractValue<? extends BeanMetadataElement> value) {
        // The value is stored as given, with no null check.
        this.index = idx;
        this.value = value;
    }

    /**
     * Konstruktor pro jednoduchý override.
     * @param idx Index změny v seznamu kontruktorových parametrů
     * @param value Hodnota nového simple value
     */
    public ConstructorArgOverride(int idx, String value) {
        this.index = idx;
        // A plain string is wrapped as a SimpleValue.
        this.value = new SimpleValue(value);
    }

    /**
     * Konstruktor pro override.
     * @param idx Index změny v seznamu kontruktorových parametrů
     * @param value Třída pro novou autowire value
     */
    public ConstructorArgOverride(int idx, Class<?> value) {
        this.index = idx;
        // A class is wrapped as an AutowireValue.
        this.value = new AutowireValue(value);
    }

    /**
     * Konstruktor.
     * @param value Hodnota změny jako simple value, odkaz ke třídě, bean definice
     */
    public ConstructorArgOverride(AbstractValue<? extends BeanMetadataElement> value) {
        // Index -1 marks an override with no position, unlike the indexed constructors.
        this.index = -1;
        this.value = value;
    }

    /**
     * Konstruktor pro jednoduchý override.
     * @param value Hodnota nového simple value
     */
    public ConstructorArgOverride(String value) {
        this.index = -1;
        this.value = new SimpleValue(value);
    }

    /**
     * Konstruktor pro override.
     * @param value Třída pro novou autowire value
     */
    public ConstructorArgOverride(Class<?> value) {
        this.index = -1;
        this.value = new AutowireValue(value);
    }

    /**
     * Vrací inidex změny.
     * @return index
     */
    public int getIndex() {
        // Returns -1 when the override was built without a position.
        return this.index;
    }

    /**
     * Vrací hodnotu overidu.
     * @return hodnota
     */
    public AbstractValue<? extends BeanMetadataElement> getValue() {
        return this.value;
    }
}
