/*
 * Marks a value that reports whether it is meant to be localized.
 */
package cz.drabevex.mvc.bean.core;

/**
 * Indikuje moznost lokalizace textu nebo obecnejsi hodnoty.
 */
public interface Localizable {
    boolean isLocalized();
}
