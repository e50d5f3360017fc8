/*
 * Adds typed access to the held value on top of the localization flag.
 */
package cz.drabevex.mvc.bean.core;

/**
 * Indikuje moznost lokalizace textu nebo obecnejsi hodnoty.
 *
 */
public interface LocalizableValue<T> extends Localizable {
    T value();
}
