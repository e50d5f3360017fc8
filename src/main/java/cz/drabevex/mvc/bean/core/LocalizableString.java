/*
 * An immutable pair of a string and a localization flag. The one-argument constructor sets the
 * flag to true, so a string counts as localized unless false is passed.
 */
package cz.drabevex.mvc.bean.core;

/**
 * Default implementation which handle {@link LocalizableValue}
 */
@Immutable
public class LocalizableString implements LocalizableValue<String> {
    private final String value;
    private final boolean localized;

    public LocalizableString(String value, boolean localized) {
        this.value = value;
        this.localized = localized;
    }

    public LocalizableString(String value) {
        this(value, true);
    }

    @Override
    public boolean isLocalized() {
        return localized;
    }

    @Override
    public String value() {
        return value;
    }
}
