package com.velvefen.toccata.resources.model.bms;

/**
 * A real-world instance of an alarm template in the given state.
 */
public class BmsAlarm {

    private final String name;
    private final BmsAlarmState state;
    private final String location;

    /**
     * All fields are final, so a new state needs a new BmsAlarm.
     */
    public BmsAlarm(String name, BmsAlarmState state, String location) {
        this.name = name;
        this.state = state;
        this.location = location;
    }
}
