package com.velvefen.toccata.resources.sectron;

import com.velvefen.toccata.resources.localization.Localization;

/**
 * Enumeration for sectron access status, utilizing {@link Localization} service
 * for translation.
 *
 */
public enum SectronAccess {
    /**
     * toString is looked up on every call and follows the current localization, so compare or
     * store name() rather than the displayed text.
     */
    ALLOWED {
        @Override
        public String toString() {
            return Localization.getMessage("sectron.allowed");
        }
    },
    DENIED {
        @Override
        public String toString() {
            return Localization.getMessage("sectron.denied");
        }
    }
}
