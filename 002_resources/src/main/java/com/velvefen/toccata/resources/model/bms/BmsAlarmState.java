package com.velvefen.toccata.resources.model.bms;

import java.time.LocalDateTime;

/**
 * A state an alarm entered at the given time.
 */
public class BmsAlarmState {

    private final String state;
    private final String name;
    private final LocalDateTime triggerTime;

    /**
     * All fields are final and LocalDateTime is immutable, so an instance never changes.
     */
    public BmsAlarmState(String state, String name, LocalDateTime triggerTime) {
        this.state = state;
        this.name = name;
        this.triggerTime = triggerTime;
    }
}
