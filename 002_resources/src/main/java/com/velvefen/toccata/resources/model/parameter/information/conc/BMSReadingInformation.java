/*
 * Persists, as the JPA entity named bms_reading_information, an object number and a value type on
 * top of the inherited parameter information, both held as plain fields with getters and setters.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;

import javax.persistence.Entity;

@Entity(name = "bms_reading_information")
public class BMSReadingInformation extends ParameterInformation {

    /**
     * Boxed Integer, so it stays null until set; callers must check for null before unboxing it.
     */
    private Integer bmsObjectNumber;

    private ValueType bmsValueType;

    /**
     * No-argument constructor, which JPA needs to create the entity; it leaves both fields null.
     */
    public BMSReadingInformation() {
    }

    /**
     * @return the bmsObjectNumber
     */
    public Integer getBmsObjectNumber() {
        return bmsObjectNumber;
    }

    /**
     * @param bmsObjectNumber the bmsObjectNumber to set
     */
    public void setBmsObjectNumber(Integer bmsObjectNumber) {
        this.bmsObjectNumber = bmsObjectNumber;
    }

    /**
     * @return the bmsValueType
     */
    public ValueType getBmsValueType() {
        return bmsValueType;
    }

    /**
     * @param bmsValueType the bmsValueType to set
     */
    public void setBmsValueType(ValueType bmsValueType) {
        this.bmsValueType = bmsValueType;
    }
}
