/*
 * Persisted value modifier that parses a non-empty integer string, passes it with a configured bit
 * index to BitUtils.setBit, and returns the result as a decimal string; a negative index returns
 * the input as it is. The parameter overload only looks up the parameter's value for a PLC and
 * does not use the index.
 */
package com.velvefen.toccata.resources.model.parameter.information.util.modifier;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.parameter.information.util.modifier.abs.ValueModifierEntity;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.velvefen.toccata.resources.util.bit.BitUtils;

import java.util.Optional;

import javax.persistence.Entity;

/**
 * Entity class for BitChangeModifier utility.
 *
 * @see ValueModifierEntity
 */

@Entity
public class BitChangeModifier extends ValueModifierEntity {
    /**
     * A negative value means no bit change; the no-argument constructor sets -1.
     */
    private Integer bitChangeIndex;

    public BitChangeModifier() {
        bitChangeIndex = -1;
    }

    public BitChangeModifier(Integer bitChangeIndex) {
        this.bitChangeIndex = bitChangeIndex;
    }

    @Override
    public Optional<String> modify(Parameter parameter, PLCinfo plc) {
        // Empty when the parameter does not relate to the PLC or its value for that PLC is null.
        return Optional.ofNullable(parameter.relatesToPLC(plc) ? parameter.getValue(plc) : null);
    }

    @Override
    public Optional<String> modify(String value) {
        // Null, empty or blank input gives empty rather than a parse error.
        if (value == null || value.trim().isEmpty()) return Optional.empty();
        if (bitChangeIndex < 0) return Optional.of(value);
        int intValue = Integer.parseInt(value);
        String modifiedValue = String.valueOf(BitUtils.setBit(intValue, bitChangeIndex));

        return Optional.of(modifiedValue);
    }

    /**
     * @return the bitChangeIndex
     */
    public Integer getBitChangeIndex() {
        return bitChangeIndex;
    }

    /**
     * @param bitChangeIndex the bitChangeIndex to set
     */
    public void setBitChangeIndex(Integer bitChangeIndex) {
        this.bitChangeIndex = bitChangeIndex;
    }
}
