/*
 * Closed set of three constants, with no fields or behaviour beyond their names and ordinals.
 */
package com.velvefen.toccata.resources.model.client.configuration;

public enum NodeState {
    ENABLED,
    DISABLED,
    HIDDEN
}
