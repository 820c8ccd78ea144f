package com.velvefen.toccata.resources.localization;

// Polyglot - someone who knows several languages.
public interface Polyglot {
    /**
     * Implementations refresh their text after the global language changes.
     */
    void changeLanguage();
}
