/*
 * Spring component that keeps Polyglots in a list and asks each of them to change language, in the
 * order they were added.
 */
package com.velvefen.toccata.resources.localization;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class LanguageManager {
    private List<Polyglot> polyglots;

    public LanguageManager() {
        polyglots = new ArrayList<>();
    }

    public void addPolyglots(List<Polyglot> registeredPolyglots) {
        this.polyglots.addAll(registeredPolyglots);
    }

    public void addPolyglot(Polyglot polyglot) {
        this.polyglots.add(polyglot);
    }

    public void performLanguageChange() {
        // If one Polyglot throws, the loop stops and the later ones are skipped; the exception is
        // only printed.
        try {
            this.polyglots.forEach(Polyglot::changeLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
