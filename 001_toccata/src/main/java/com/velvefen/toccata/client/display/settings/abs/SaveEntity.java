/*
 * Base type for a named setting that restores itself from a saved text value.
 */
package com.velvefen.toccata.client.display.settings.abs;

public abstract class SaveEntity {

    protected String entityName;

    public String getEntityName() {
        return this.entityName;
    }

    public abstract void load(String nodeValue);
}
