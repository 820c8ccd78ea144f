/*
 * Persisted value modifier that multiplies a numeric string by a configured factor and returns the
 * product as a string; a factor of 0.0 returns the input as it is. The parameter overload only
 * returns the parameter's value for a PLC it relates to.
 */
package com.velvefen.toccata.resources.model.parameter.information.util.modifier;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.parameter.information.util.modifier.abs.ValueModifierEntity;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;

import java.util.Optional;

import javax.persistence.Entity;

/**
 * Entity class for MultiplierModifier utility.
 *
 * @see ValueModifierEntity
 */

@Entity
public class MultiplierModifier extends ValueModifierEntity {
    /**
     * 0.0 is treated as "no scaling" and is the no-argument default.
     */
    private double multiplier;

    public MultiplierModifier() {
        multiplier = 0.0;
    }

    public MultiplierModifier(double multiplier) {
        this.multiplier = multiplier;
    }

    @Override
    public Optional<String> modify(Parameter parameter, PLCinfo plc) {
        return Optional.ofNullable(parameter.relatesToPLC(plc) ? parameter.getValue(plc) : null);
    }

    @Override
    public Optional<String> modify(String value) {
        if (value == null || value.trim().isEmpty()) return Optional.empty();
        if (multiplier == 0.0) return Optional.of(value);
        double doubleValue = Double.parseDouble(value);
        // String.valueOf(double) always gives a decimal form: "10" times 1.5 gives "15.0", and "4"
        // times 2 gives "8.0".
        String modifiedValue = String.valueOf(doubleValue * multiplier);

        return Optional.of(modifiedValue);
    }

    /**
     * @return the multiplier
     */
    public double getMultiplier() {
        return multiplier;
    }

    /**
     * @param multiplier the multiplier to set
     */
    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }
}
