package com.velvefen.toccata.resources.model.parameter.dto.conc;

import com.velvefen.toccata.resources.model.parameter.dto.abs.ParameterDto;
import com.velvefen.toccata.resources.model.parameter.information.treatment.ParameterTreatmentType;
import com.velvefen.toccata.resources.model.parameter.properties.State;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.velvefen.toccata.resources.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * DTO for a BMS parameter. Only some fields apply to a given bmsParameterType: the counting map
 * for value counting, the command value type and PLC map for commands without value.
 */
public class BMSParameterDto extends ParameterDto {

    private String name;
    private ParameterTreatmentType bmsParameterType;
    
    /**
     * Never set by the constructor, so it stays null until setStates is called. It is also left
     * out of equals and hashCode, so two DTOs that differ only in states compare equal.
     */
    private List<State> states;
    
    //--------------- BMS Specific parameters section
    
    /**
     * used for {@link ParameterTreatmentType#BMS_PARAMETER_VALUE_COUNTING}
     * parameter. The map is between counting value and BACNet object id (with
     * also hold the value type)
     */
    private Map<String, Pair<ValueType, Integer>> countingValuesToBACNetIdentifier;
    
    
    /**
     * used for {@link ParameterTreatmentType#BMS_PARAMETER_VALUE_REPORTING}
     * parameter. The valueType is associated to the bacnet object number and list is of plcs that in facts command this state 
     */
    private ValueType bmsCommandValueType;
    /**
     * Keyed by BACnet object number. Initialised to an empty HashMap, so it is never null unless a
     * caller passes null to the setter.
     */
    private Map<Integer, PLCinfo> plcsOfInterest; //<Integer. bacnetObjectNumber, PLCinfo>

    /**
     * List of values(counting string value or command object id) that the topic
     * should register to.
     */
    private List<Pair<String, String>> valuesOfInterest  = new ArrayList<>();

    /**
     * Every map gets an empty instance and every enum a default, so a freshly built DTO is a
     * counting parameter with an empty name and no mappings.
     */
    public BMSParameterDto() {
        this.countingValuesToBACNetIdentifier = new HashMap<>();
        this.name = "";
        this.bmsParameterType = ParameterTreatmentType.BMS_PARAMETER_VALUE_COUNTING;
        this.plcsOfInterest = new HashMap<>();
        this.bmsCommandValueType = ValueType.ANALOG_VALUE;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the bmsParameterType
     */
    public ParameterTreatmentType getBmsParameterType() {
        return bmsParameterType;
    }

    /**
     * @param bmsParameterType the bmsParameterType to set
     */
    public void setBmsParameterType(ParameterTreatmentType bmsParameterType) {
        this.bmsParameterType = bmsParameterType;
    }

    /**
     * @return the states
     */
    public List<State> getStates() {
        return states;
    }

    /**
     * @param states the states to set
     */
    public void setStates(List<State> states) {
        this.states = states;
    }

    /**
     * @return the countingValuesToBACNetIdentifier
     */
    public Map<String, Pair<ValueType, Integer>> getCountingValuesToBACNetIdentifier() {
        return countingValuesToBACNetIdentifier;
    }

    /**
     * @param countingValuesToBACNetIdentifier the countingValuesToBACNetIdentifier to
     * set
     */
    public void setCountingValuesToBACNetIdentifier(Map<String, Pair<ValueType, Integer>> countingValuesToBACNetIdentifier) {
        // Stores the caller's map as given, so later changes to that map show through this DTO and
        // alter its hashCode.
        this.countingValuesToBACNetIdentifier = countingValuesToBACNetIdentifier;
    }

    /**
     * @return the bmsCommandValueType
     */
    public ValueType getBmsCommandValueType() {
        return bmsCommandValueType;
    }

    /**
     * @param bmsCommandValueType the bmsCommandValueType to set
     */
    public void setBmsCommandValueType(ValueType bmsCommandValueType) {
        this.bmsCommandValueType = bmsCommandValueType;
    }

    /**
     * @return the plcsOfInterest
     */
    public Map<Integer, PLCinfo> getPlcsOfInterest() {
        return plcsOfInterest;
    }

    /**
     * @param plcsOfInterest the plcsOfInterest to set
     */
    public void setPlcsOfInterest(Map<Integer, PLCinfo> plcsOfInterest) {
        this.plcsOfInterest = plcsOfInterest;
    }

    /**
     * @return the valuesOfInterest
     */
    public List<Pair<String, String>> getValuesOfInterest() {
        return valuesOfInterest;
    }

    /**
     * @param valuesOfInterest the valuesOfInterest to set
     */
    public void setValuesOfInterest(List<Pair<String, String>> valuesOfInterest) {
        // Stores the caller's list as given. A null here replaces the empty list set at
        // construction.
        this.valuesOfInterest = valuesOfInterest;
    }

    /**
     * Uses the same fields as equals and leaves states out, so the two stay consistent. Any field
     * added to equals must also be added here.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 67 * hash + Objects.hashCode(this.name);
        hash = 67 * hash + Objects.hashCode(this.bmsParameterType);
        hash = 67 * hash + Objects.hashCode(this.countingValuesToBACNetIdentifier);
        hash = 67 * hash + Objects.hashCode(this.bmsCommandValueType);
        hash = 67 * hash + Objects.hashCode(this.plcsOfInterest);
        hash = 67 * hash + Objects.hashCode(this.valuesOfInterest);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final BMSParameterDto other = (BMSParameterDto) obj;
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        // Enum values are singletons, so reference comparison is enough and also handles null on
        // both sides.
        if (this.bmsParameterType != other.bmsParameterType) {
            return false;
        }
        if (!Objects.equals(this.countingValuesToBACNetIdentifier, other.countingValuesToBACNetIdentifier)) {
            return false;
        }
        if (this.bmsCommandValueType != other.bmsCommandValueType) {
            return false;
        }
        if (!Objects.equals(this.plcsOfInterest, other.plcsOfInterest)) {
            return false;
        }
        if (!Objects.equals(this.valuesOfInterest, other.valuesOfInterest)) {
            return false;
        }
        return true;
    }
}
