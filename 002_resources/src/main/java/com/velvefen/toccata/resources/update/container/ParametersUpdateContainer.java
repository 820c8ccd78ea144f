/*
 * Wraps a map from PLCinfo to parameter name-value pairs so it can travel as one serializable
 * unit.
 */
package com.velvefen.toccata.resources.update.container;

import com.velvefen.toccata.resources.model.room.group.PLCinfo;

import java.io.Serializable;
import java.util.HashMap;

public class ParametersUpdateContainer implements Serializable {

    /**
     * Outer key is a PLCinfo; each inner map pairs a parameter name with its string value.
     */
    private HashMap<PLCinfo, HashMap<String, String>> parametersValuesByPlcInfo;

    public ParametersUpdateContainer() {
        this.parametersValuesByPlcInfo = new HashMap<>();
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes by the caller show through
     * here.
     */
    public ParametersUpdateContainer(HashMap<PLCinfo, HashMap<String, String>> parametersValuesByPlcInfo) {
        this.parametersValuesByPlcInfo = parametersValuesByPlcInfo;
    }

    public HashMap<PLCinfo, HashMap<String, String>> getParametersValuesByPlcInfo() {
        return parametersValuesByPlcInfo;
    }

    /**
     * Replaces the whole map rather than merging entries into the current one.
     */
    public void setPlcInfoToParametersNamesAndValues(HashMap<PLCinfo, HashMap<String, String>> parametersValuesByPlcInfo) {
        this.parametersValuesByPlcInfo = parametersValuesByPlcInfo;
    }
}
