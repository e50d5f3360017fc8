/*
 * Holds a string that is a Spring expression. isLocalized always returns false, so unlike
 * LocalizableString this text is never treated as localizable.
 */
package cz.drabevex.mvc.bean.core;

/**
 * Indikuje, ze obsah daneho atributu nebo promenne je Spring expression.
 * Hodnota neni lokalizovana.
 */
public final class SpringExpression implements LocalizableValue<String> {
    private final String value;

    public SpringExpression(String value) {
        this.value = value;
    }

    @Override
    public boolean isLocalized() {
        return false;
    }

    @Override
    public String value() {
        return value;
    }
}
