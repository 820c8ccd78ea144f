/*
 * Settings value that selects one of two JPA update strategies.
 */
package com.velvefen.toccata.resources.model.settings;

public enum JpaUpdateStrategy {
    USE_PERSISTENCE, USE_NATIVE
}
