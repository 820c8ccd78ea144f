/*
 * Turns a parameter's value into the string to send to a PLC. The value is first mapped through
 * the inherited values of interest and then, if one is set, through a linked modifier. Both modify
 * methods share the same final step: they pass the result to the modifier when there is one, or
 * return it as it is when there is none.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.parameter.information.util.modifier.abs.ValueModifier;
import com.velvefen.toccata.resources.model.parameter.information.util.modifier.abs.ValueModifierEntity;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;

import java.util.Optional;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToOne;

@Entity(name = "bms_value_passing_information")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class BMSValuePassingInformation extends BMSValueReportingInformation implements ValueModifier {

    /**
     * The modifier is saved and deleted with this entity and loaded along with it.
     */
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    protected ValueModifierEntity valueModifier;

    protected boolean shouldBeChangedToPass;

    public ValueModifierEntity getValueModifier() {
        return valueModifier;
    }

    public void setValueModifier(ValueModifierEntity valueModifier) {
        this.valueModifier = valueModifier;
    }


    public boolean isShouldBeChangedToPass() {
        return shouldBeChangedToPass;
    }

    public void setShouldBeChangedToPass(boolean shouldBeChangedToPass) {
        this.shouldBeChangedToPass = shouldBeChangedToPass;
    }

    @Override
    public Optional<String> modify(Parameter parameter, PLCinfo plc) {

        // Gives empty when the parameter does not relate to this PLC or its value there is null.
        Optional<String> value = parameter.relatesToPLC(plc) ? Optional.ofNullable(parameter.getValue(plc)) : Optional.empty();
        if (!value.isPresent()) {
            return value;
        }
        // Looks up the raw value as a key; a value with no mapping yields null.
        String valueToSend = getValuesOfInterest().get(value.get());
        // With no modifier, a null lookup becomes an empty result; with a modifier, the null is
        // passed on to it.
        return valueModifier == null ? Optional.ofNullable(valueToSend) : valueModifier.modify(valueToSend);
    }

    @Override
    public Optional<String> modify(String value) {
        // Without a modifier the value must be non-null, since Optional.of rejects null.
        return valueModifier == null ? Optional.of(value) : valueModifier.modify(value);
    }
}
