/*
 * Restores the server host saved under "serverip" by passing the saved text to URLResolver.
 */
package com.velvefen.toccata.client.display.settings.entities;

import com.velvefen.toccata.client.communication.http.URLResolver;
import com.velvefen.toccata.client.display.settings.abs.SaveEntity;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class ServerIpEntity extends SaveEntity {

    @PostConstruct
    public void init() {
        this.entityName = "serverip";
    }

    @Override
    public void load(String nodeValue) {
        // No format check happens here; the text is passed unchanged, even when it is empty.
        URLResolver.setServerHost(nodeValue);
    }
}
