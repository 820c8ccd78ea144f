/*
 * Drives UpdateCollector on a timer: Spring calls monitorUpdates every 20 milliseconds, starting
 * 300 milliseconds after startup.
 */
package com.velvefen.toccata.resources.util;

import com.velvefen.toccata.resources.dispatcher.UpdateCollector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class UpdateMonitor {

    @Autowired
    private UpdateCollector updateCollector;

    /**
     * With fixedRate the 20 ms period counts from the start of each run, not from its end.
     */
    @Scheduled(fixedRate = 20, initialDelay = 300)
    public void monitorUpdates() {
        updateCollector.monitorUpdateEntities();
    }
}
