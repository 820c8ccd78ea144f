package com.velvefen.toccata.resources.model.bms.listener;

import com.velvefen.toccata.resources.model.bms.template.BmsAlarmTemplate;

/**
 * This interface should be implemented by all objects that need to be notified about
 * {@link BmsAlarmTemplate} database operations.
 */
public interface BmsAlarmTemplateDatabaseListener {

    /**
     * Will be called when a new {@link BmsAlarmTemplate} instance is persisted to the database.
     *
     * @param alarmTemplate The persisted {@link BmsAlarmTemplate} instance.
     */
    void alarmTemplatePersisted(BmsAlarmTemplate alarmTemplate);

    /**
     * Will be called when an existing {@link BmsAlarmTemplate} instance is updated in the database.
     *
     * @param alarmTemplate The updated {@link BmsAlarmTemplate} instance.
     */
    void alarmTemplateUpdated(BmsAlarmTemplate alarmTemplate);

    /**
     * Will be called when a {@link BmsAlarmTemplate} instance is removed from the database.
     *
     * @param alarmTemplate The removed {@link BmsAlarmTemplate} instance.
     */
    void alarmTemplateDeleted(BmsAlarmTemplate alarmTemplate);
}
