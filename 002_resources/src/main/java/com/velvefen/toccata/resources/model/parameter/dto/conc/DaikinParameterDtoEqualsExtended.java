/*
 * Wraps a DaikinParameterDto in a subclass whose equality goes by field contents. The constructor
 * copies the source's field values by reflection, and equals and hashCode then work on those
 * copies, comparing the bacnetObjectNumbers array element by element rather than by reference.
 */
package com.velvefen.toccata.resources.model.parameter.dto.conc;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Objects;

public class DaikinParameterDtoEqualsExtended extends DaikinParameterDto {

    public DaikinParameterDtoEqualsExtended(DaikinParameterDto parameter) {
        initializeFromSuperClass(parameter);
    }

    /**
     * Copies each field declared directly on DaikinParameterDto, not fields of its own
     * superclasses, by assigning references. The array and the states list therefore stay shared
     * with the source object. A null source makes field.get throw NullPointerException, and access
     * failures are rethrown as an unchecked RuntimeException.
     */
    private void initializeFromSuperClass(DaikinParameterDto daikinDto) {
        for (Field field : DaikinParameterDto.class.getDeclaredFields()) {
            field.setAccessible(true);
            try {
                field.set(this, field.get(daikinDto));
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + Objects.hashCode(this.name);
        hash = 31 * hash + Objects.hashCode(this.valueType);
        hash = 31 * hash + Objects.hashCode(this.parameterType);
        hash = 31 * hash + (this.masterParameter ? 1 : 0);
        hash = 31 * hash + this.numberOfTerminalsSupported;
        // deepHashCode hashes array contents, nested arrays included, so two distinct arrays
        // holding the same numbers give the same hash, matching the deepEquals check in equals.
        hash = 31 * hash + Arrays.deepHashCode(this.bacnetObjectNumbers);
        hash = 31 * hash + this.daikinCommandNumber;
        hash = 31 * hash + Objects.hashCode(this.daikinCommandValueType);
        hash = 31 * hash + Objects.hashCode(this.states);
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
        // Requires the exact same runtime class, so a plain DaikinParameterDto never equals this
        // subclass even with identical field values.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DaikinParameterDto other = (DaikinParameterDto) obj;
        if (this.masterParameter != other.masterParameter) {
            return false;
        }
        if (this.numberOfTerminalsSupported != other.numberOfTerminalsSupported) {
            return false;
        }
        if (this.daikinCommandNumber != other.daikinCommandNumber) {
            return false;
        }
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (this.valueType != other.valueType) {
            return false;
        }
        if (this.parameterType != other.parameterType) {
            return false;
        }
        if (!Arrays.deepEquals(this.bacnetObjectNumbers, other.bacnetObjectNumbers)) {
            return false;
        }
        if (this.daikinCommandValueType != other.daikinCommandValueType) {
            return false;
        }
        if (!Objects.equals(this.states, other.states)) {
            return false;
        }
        return true;
    }

}
