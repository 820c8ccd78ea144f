/*
 * Entity lifecycle callbacks, such as those in BmsAlarmTemplate, call the static methods here
 * after a persist, update or remove. Each method checks the object's runtime type and forwards it
 * to every BmsAlarmTemplateDatabaseListener or BmsConfigurationDatabaseListener bean in the Spring
 * context. The constructor stores the context in a static field, so Spring must build this
 * component before any callback fires.
 */
package com.velvefen.toccata.resources.model.bms.listener;

import com.velvefen.toccata.resources.model.bms.template.BmsAlarmTemplate;
import com.velvefen.toccata.resources.model.settings.BMSConfiguration;

import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * A simple component that listens for the JPA persist/update/delete methods (as defined in {@link BmsAlarmTemplate}
 * and {@link BMSConfiguration}) and notifies all registered {@link BmsAlarmTemplateDatabaseListener}
 * and {@link BmsConfigurationDatabaseListener} beans.
 */
@Component
public class BmsDatabaseListenerDelegator {

    /**
     * Static so that entities, which call the static methods without a reference to this bean, can
     * still reach the listener beans.
     */
    private static ApplicationContext applicationContext;

    @Autowired
    public BmsDatabaseListenerDelegator(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * An object of any other type, or null, fails both instanceof checks and is dropped without
     * notifying anyone.
     */
    public static void alarmTemplatePersisted(Object object) {
        if(object instanceof BmsAlarmTemplate)
            alarmTemplateDatabaseOperationOccurred(listener -> listener.alarmTemplatePersisted((BmsAlarmTemplate)object));
        else if(object instanceof BMSConfiguration)
            bmsConfigurationDatabaseOperationOccurred(listener -> listener.configurationPersisted((BMSConfiguration) object));
    }

    public static void alarmTemplateUpdated(Object object) {
        if(object instanceof BmsAlarmTemplate)
            alarmTemplateDatabaseOperationOccurred(listener -> listener.alarmTemplateUpdated((BmsAlarmTemplate)object));
        else if(object instanceof BMSConfiguration)
            bmsConfigurationDatabaseOperationOccurred(listener -> listener.configurationUpdated((BMSConfiguration) object));
    }

    public static void alarmTemplateDeleted(Object object) {
        if(object instanceof BmsAlarmTemplate)
            alarmTemplateDatabaseOperationOccurred(listener -> listener.alarmTemplateDeleted((BmsAlarmTemplate)object));
        else if(object instanceof BMSConfiguration)
            bmsConfigurationDatabaseOperationOccurred(listener -> listener.configurationDeleted((BMSConfiguration) object));
    }

    /**
     * The listeners are looked up on each event, not cached. If there are no matching beans, the
     * map is empty and nothing runs. A listener that throws stops the remaining listeners from
     * being called.
     */
    private static void alarmTemplateDatabaseOperationOccurred(Consumer<BmsAlarmTemplateDatabaseListener> consumer) {
        applicationContext.getBeansOfType(BmsAlarmTemplateDatabaseListener.class).values().forEach(consumer);
    }

    private static void bmsConfigurationDatabaseOperationOccurred(Consumer<BmsConfigurationDatabaseListener> consumer) {
        applicationContext.getBeansOfType(BmsConfigurationDatabaseListener.class).values().forEach(consumer);
    }
}
