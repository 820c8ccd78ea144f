/*
 * Restores the default time saved under "temptime". The text is parsed with Dates.timeFromString,
 * and a resulting time is passed to initTime on the temp key client controller.
 */
package com.velvefen.toccata.client.display.settings.entities;

import com.velvefen.toccata.client.display.settings.abs.SaveEntity;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.date.Dates;

import java.time.LocalTime;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TempTimeEntity extends SaveEntity {

    @Autowired
    private ControllerManager controllerManager;

    @PostConstruct
    public void init() {
        this.entityName = "temptime";
    }

    @Override
    public void load(String nodeValue) {
        LocalTime defaultTempTime = Dates.timeFromString(nodeValue);

        // A null result means the text could not be parsed, and then the controller is left
        // untouched.
        if(defaultTempTime != null)
            controllerManager.getTempKeyClientController().initTime(defaultTempTime);
    }
}
