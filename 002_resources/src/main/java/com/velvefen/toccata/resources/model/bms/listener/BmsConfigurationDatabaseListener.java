package com.velvefen.toccata.resources.model.bms.listener;

import com.velvefen.toccata.resources.model.settings.BMSConfiguration;

/**
 * This is a parallel listener interface to {@link BmsAlarmTemplateDatabaseListener} for all of the {@link BMSConfiguration}
 * database operations.
 */
public interface BmsConfigurationDatabaseListener {

    /**
     * Will be called when a new {@link BMSConfiguration} instance is persisted to the database.
     *
     * @param bmsConfiguration The {@link BMSConfiguration} instance that was persisted to the database.
     */
    void configurationPersisted(BMSConfiguration bmsConfiguration);

    /**
     * Will be called when a {@link BMSConfiguration} instance is updated in the database.
     *
     * @param bmsConfiguration The {@link BMSConfiguration} instance that was updated in the database.
     */
    void configurationUpdated(BMSConfiguration bmsConfiguration);

    /**
     * Will be called when a {@link BMSConfiguration} instance is deleted from the database.
     *
     * @param bmsConfiguration The {@link BMSConfiguration} instance that was deleted from the database.
     */
    void configurationDeleted(BMSConfiguration bmsConfiguration);
}
