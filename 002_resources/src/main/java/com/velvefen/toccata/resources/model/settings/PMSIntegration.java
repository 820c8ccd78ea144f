/*
 * Lists the property-management integrations GeneralSettings can select, including OFF.
 */
package com.velvefen.toccata.resources.model.settings;

public enum PMSIntegration {
    FIAS, MEWS, OFF
}
