/*
 * Names the direction of a value change: up or down.
 */
package com.velvefen.toccata.client.utils;

public enum ValueModification {
    INCREMENT, DECREMENT
}
