/*
 * Holds the process-wide language setting: its Locale, the message bundle loaded for it and a
 * MEDIUM-style date-time formatter. setLanguage updates all four together. getMessage falls back
 * to English when nothing has been loaded yet, so calls work before any setLanguage.
 */
package com.velvefen.toccata.resources.localization;

import com.velvefen.toccata.resources.model.Language;

import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.ResourceBundle;

public class Localization {

    private static ResourceBundle messages;

    private static Language language;
    private static Locale locale;
    /**
     * Until setLanguage runs, this formatter uses the JVM default locale.
     */
    private static DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);

    public Localization() {
        // Reloads the bundle only when a language has already been set; otherwise construction
        // changes nothing.
        if (language != null)
            messages = ResourceBundle.getBundle("properties." + language.toLocaleString());
    }

    public static String getMessage(String message) {
        if (language == null || messages == null) {
            // Lazy default, which also reloads the bundle if language is set but messages is null.
            setLanguage(Language.ENGLISH);
        }

        try {
            // A null message throws here and is caught below, giving an empty string.
            if (message.isEmpty())
                return "";

            // Bundles are read as ISO-8859-1; re-decode the bytes as UTF-8
            return new String(messages.getString(message).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        } catch (NullPointerException e) {
            // Only NullPointerException is caught; a key missing from the bundle raises
            // MissingResourceException, which passes to the caller.
            return "";
        }
    }

    public ResourceBundle getMessages() {
        return messages;
    }

    public static Language getLanguage() {
        return language;
    }

    public static Locale getLocale() { return locale; }

    public static DateTimeFormatter getDateTimeFormatter() { return dateTimeFormatter; }

    public static void setLanguage(Language inputLanguage) {
        if (inputLanguage == null)
            return;

        language = inputLanguage;
        locale = inputLanguage.toLocale();
        // ENGLISH loads properties.en_US and SERBIAN loads properties.SR, the upper-cased language
        // of its locale.
        messages = ResourceBundle.getBundle("properties." + inputLanguage.toLocaleString());
        // withLocale returns a new formatter with the same MEDIUM style and the new locale.
        dateTimeFormatter = dateTimeFormatter.withLocale(locale);
    }

}
