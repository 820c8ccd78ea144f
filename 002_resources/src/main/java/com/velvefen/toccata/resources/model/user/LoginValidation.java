/*
 * The outcome of a login check, whose toString gives the localized message shown to the user;
 * valueOf still matches the constant names, not this text.
 */
package com.velvefen.toccata.resources.model.user;

import com.velvefen.toccata.resources.localization.Localization;

public enum LoginValidation {
    WRONG_CREDENTIALS, SUCCESS;

    @Override
    public String toString() {
        switch (this) {
            case WRONG_CREDENTIALS:
                return Localization.getMessage("login.message.no.match");
            case SUCCESS:
                return Localization.getMessage("login.message.success");
            default:
                return "";
        }
    }
}
