/*
 * Kinds of entity change that an observer can be told about.
 */
package com.velvefen.toccata.resources.dispatcher.entity;

public enum UpdateType {
    DELETED, UPDATED, ADDED;
}
