/*
 * Holds the description of one parameter as a mutable bean that JAXB can write to and read from
 * XML. Every property has a plain getter and setter with no validation, so any field may be null.
 * getValueUnitFormated turns the unit into a display suffix and toString yields the name. equals
 * and hashCode compare every field except id, so two objects that differ only in id count as
 * equal.
 */
package com.velvefen.toccata.resources.model.parameter.dto.conc;

import com.velvefen.toccata.resources.model.parameter.dto.abs.ParameterDto;
import com.velvefen.toccata.resources.model.parameter.information.conc.EditableInformation;
import com.velvefen.toccata.resources.model.parameter.properties.ParameterType;
import com.velvefen.toccata.resources.model.parameter.properties.State;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * FIELD access makes JAXB bind the private fields directly, each under its field name, rather than
 * going through the getters. A derived getter such as getValueUnitFormated therefore produces no
 * element, and renaming a field changes the XML. The empty public constructor is what JAXB calls
 * when unmarshalling.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RegularParameterDto extends ParameterDto {

    /**
     * id is left out of the XML and out of equals and hashCode, so after a round trip through XML
     * it comes back null and has to be set again if needed.
     */
    @XmlTransient
    private Integer id;
    private String name;
    private Integer bacnetObjectNumber;
    private ValueType valueType;
    private ParameterType parameterType;
    private Boolean alarm;
    private Boolean loggable;
    private Integer filterBarLocation;
    private String filterIdleImage;
    private String filterFocusedImage;
    private Map<String, String> descriptions;
    private Map<String, String> names;
    private String valueUnit;

    private Integer editableIndex;
    private Integer multiplier;
    private EditableInformation.Range range;

    private List<State> states;
    private Boolean stateParameter;
    private Integer bitIndex;

    //------------------------------
    public RegularParameterDto() {

    }

    //------------------------------
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getBacnetObjectNumber() {
        return bacnetObjectNumber;
    }

    public void setBacnetObjectNumber(Integer bacnetObjectNumber) {
        this.bacnetObjectNumber = bacnetObjectNumber;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public ParameterType getParameterType() {
        return parameterType;
    }

    public void setParameterType(ParameterType parameterType) {
        this.parameterType = parameterType;
    }

    public Boolean getAlarm() {
        return alarm;
    }

    public void setAlarm(Boolean alarm) {
        this.alarm = alarm;
    }

    public Boolean getLoggable() {
        return loggable;
    }

    public void setLoggable(Boolean loggable) {
        this.loggable = loggable;
    }

    public Integer getFilterBarLocation() {
        return filterBarLocation;
    }

    public void setFilterBarLocation(Integer filterBarLocation) {
        this.filterBarLocation = filterBarLocation;
    }

    public String getFilterIdleImage() {
        return filterIdleImage;
    }

    public void setFilterIdleImage(String filterIdleImage) {
        this.filterIdleImage = filterIdleImage;
    }

    public String getFilterFocusedImage() {
        return filterFocusedImage;
    }

    public void setFilterFocusedImage(String filterFocusedImage) {
        this.filterFocusedImage = filterFocusedImage;
    }

    public Map<String, String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(Map<String, String> descriptions) {
        this.descriptions = descriptions;
    }

    public Map<String, String> getNames() {
        return names;
    }

    public void setNames(Map<String, String> names) {
        this.names = names;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    public void setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
    }

    public Integer getEditableIndex() {
        return editableIndex;
    }

    public void setEditableIndex(Integer editableIndex) {
        this.editableIndex = editableIndex;
    }

    public Integer getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(Integer multiplier) {
        this.multiplier = multiplier;
    }

    public EditableInformation.Range getRange() {
        return range;
    }

    public void setRange(EditableInformation.Range range) {
        this.range = range;
    }

    public List<State> getStates() {
        return states;
    }

    public void setStates(List<State> states) {
        this.states = states;
    }

    public Boolean getStateParameter() {
        return stateParameter;
    }

    public void setStateParameter(Boolean stateParameter) {
        this.stateParameter = stateParameter;
    }

    public Integer getBitIndex() {
        return bitIndex;
    }

    public void setBitIndex(Integer bitIndex) {
        this.bitIndex = bitIndex;
    }

    //------------------------------
    public String getValueUnitFormated() {
        // A null or empty unit gives an empty string, so callers can append the result to a label
        // without a null check.
        if (valueUnit != null && !valueUnit.isEmpty()) {
            // Only the exact string "C" gains the degree sign: "C" gives " [°C]" and "kW" gives "
            // [kW]", while "c" stays " [c]".
            String unit = valueUnit.equals("C") ? "\u00b0C" : valueUnit;
            return String.format(" [%s]", unit);
        }

        return "";
    }

    //------------------------------
    @Override
    public String toString() {
        // Returns the name unchanged, which is null when no name was set.
        return name;
    }

    /**
     * Mixes the same 18 fields that equals compares, multiplying by 29 at each step and letting
     * int overflow wrap. id is skipped to stay consistent with equals. Changing a field while the
     * object sits in a HashSet or serves as a HashMap key moves its hash, so it can no longer be
     * found there.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + Objects.hashCode(this.name);
        hash = 29 * hash + Objects.hashCode(this.bacnetObjectNumber);
        hash = 29 * hash + Objects.hashCode(this.valueType);
        hash = 29 * hash + Objects.hashCode(this.parameterType);
        hash = 29 * hash + Objects.hashCode(this.alarm);
        hash = 29 * hash + Objects.hashCode(this.loggable);
        hash = 29 * hash + Objects.hashCode(this.filterBarLocation);
        hash = 29 * hash + Objects.hashCode(this.filterIdleImage);
        hash = 29 * hash + Objects.hashCode(this.filterFocusedImage);
        hash = 29 * hash + Objects.hashCode(this.descriptions);
        hash = 29 * hash + Objects.hashCode(this.names);
        hash = 29 * hash + Objects.hashCode(this.valueUnit);
        hash = 29 * hash + Objects.hashCode(this.editableIndex);
        hash = 29 * hash + Objects.hashCode(this.multiplier);
        hash = 29 * hash + Objects.hashCode(this.range);
        hash = 29 * hash + Objects.hashCode(this.states);
        hash = 29 * hash + Objects.hashCode(this.stateParameter);
        hash = 29 * hash + Objects.hashCode(this.bitIndex);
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
        // An exact class match means a subclass instance never equals a RegularParameterDto, which
        // keeps equals symmetric across the hierarchy.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RegularParameterDto other = (RegularParameterDto) obj;

        // Each check returns false at the first difference, so the order of the checks affects
        // only how early a mismatch exits, not the result.
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!Objects.equals(this.filterIdleImage, other.filterIdleImage)) {
            return false;
        }
        if (!Objects.equals(this.filterFocusedImage, other.filterFocusedImage)) {
            return false;
        }
        if (!Objects.equals(this.valueUnit, other.valueUnit)) {
            return false;
        }
        if (!Objects.equals(this.bacnetObjectNumber, other.bacnetObjectNumber)) {
            return false;
        }
        // Enum constants are single instances, so identity comparison gives the same answer as
        // equals, and two null values compare equal.
        if (this.valueType != other.valueType) {
            return false;
        }
        if (this.parameterType != other.parameterType) {
            return false;
        }
        // Boxed Boolean and Integer fields go through Objects.equals, so two nulls are equal,
        // while null and false, or null and 0, are not.
        if (!Objects.equals(this.alarm, other.alarm)) {
            return false;
        }
        if (!Objects.equals(this.loggable, other.loggable)) {
            return false;
        }
        if (!Objects.equals(this.filterBarLocation, other.filterBarLocation)) {
            return false;
        }
        // Maps and lists compare by content through their own equals, so the order of entries in
        // states matters but a map's iteration order does not.
        if (!Objects.equals(this.descriptions, other.descriptions)) {
            return false;
        }
        if (!Objects.equals(this.names, other.names)) {
            return false;
        }
        if (!Objects.equals(this.editableIndex, other.editableIndex)) {
            return false;
        }
        if (!Objects.equals(this.multiplier, other.multiplier)) {
            return false;
        }
        if (!Objects.equals(this.range, other.range)) {
            return false;
        }
        if (!Objects.equals(this.states, other.states)) {
            return false;
        }
        if (!Objects.equals(this.stateParameter, other.stateParameter)) {
            return false;
        }
        if (!Objects.equals(this.bitIndex, other.bitIndex)) {
            return false;
        }
        return true;
    }
}
