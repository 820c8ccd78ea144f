/*
 * Restores the server port saved under "serverport" by passing the saved text to URLResolver.
 */
package com.velvefen.toccata.client.display.settings.entities;

import com.velvefen.toccata.client.communication.http.URLResolver;
import com.velvefen.toccata.client.display.settings.abs.SaveEntity;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class ServerPortEntity extends SaveEntity {

    @PostConstruct
    public void init() {
        this.entityName = "serverport";
    }

    @Override
    public void load(String nodeValue) {
        // The value stays a string and is not checked as a number here.
        URLResolver.setServerPort(nodeValue);
    }
}
