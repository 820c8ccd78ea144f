/*
 * Supported UI languages, each with a stable integer code and mappings to a Locale and to the
 * suffix of the properties bundle that Localization loads.
 */
package com.velvefen.toccata.resources.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum Language {
    ENGLISH(1),
    SERBIAN(2);

    private int value;

    /**
     * Reverse index from integer code to constant, filled once in the static block below.
     */
    private static Map<Integer, Language> map = new HashMap<>();

    Language(int value) {
        this.value = value;
    }

    static {
        // Enum constants are created before this block runs, so values() already holds both.
        for (Language language : Language.values()) {
            map.put(language.value, language);
        }
    }

    public static Language fromInt(int value) {
        // An unknown code, such as 3, gives null.
        return map.get(value);
    }

    public int toInt() {
        return value;
    }

    public Locale toLocale() {
        switch(this) {
            case ENGLISH:
                return Locale.UK;
            case SERBIAN:
                // Serbian written in Latin script, for Serbia.
                return Locale.forLanguageTag("sr-Latn-RS");
            default:
                return Locale.UK;
        }
    }

    public String toLocaleString() {
        switch(this) {
            case ENGLISH:
                return "en_US";
            case SERBIAN:
                // Uses the locale's language code, upper-cased to SR.
                return toLocale().getLanguage().toUpperCase();
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        // Each name is given in its own language, for display to users.
        switch(this) {
            case ENGLISH:
                return "English";
            case SERBIAN:
                return "Srpski";
            default:
                return "";
        }
    }
}
