/*
 * Persisted template of one alarm state. createInstance copies the template's state and name into
 * a new BmsAlarmState stamped with the given trigger time, so many timed instances can come from
 * one stored template without changing it.
 */
package com.velvefen.toccata.resources.model.bms.template;

import com.velvefen.toccata.resources.model.bms.BmsAlarmState;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * One state of an alarm template: the state value and its name.
 */
@Entity
public class BmsAlarmStateTemplate {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    private String state;
    private String name;

    public BmsAlarmStateTemplate() {
    }

    public String getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public BmsAlarmState createInstance(LocalDateTime triggerTime) {
        return new BmsAlarmState(state, name, triggerTime);
    }
}
