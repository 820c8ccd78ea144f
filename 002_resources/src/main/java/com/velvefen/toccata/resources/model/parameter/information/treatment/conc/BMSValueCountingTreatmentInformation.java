/*
 * JPA entity for the BMS value-counting treatment. Both constructors pass
 * BMS_PARAMETER_VALUE_COUNTING to ParameterTreatmentInformation, and the class adds no fields, so
 * an instance differs from its parent only in that fixed type.
 */
package com.velvefen.toccata.resources.model.parameter.information.treatment.conc;

import com.velvefen.toccata.resources.model.parameter.information.treatment.ParameterTreatmentType;
import com.velvefen.toccata.resources.model.parameter.information.treatment.abs.ParameterTreatmentInformation;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

@Entity(name = "bms_value_counting_treatment_information")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class BMSValueCountingTreatmentInformation extends ParameterTreatmentInformation {
    /**
     * JPA needs this no-argument constructor. It leaves the disabled state to the parent's
     * one-argument constructor.
     */
    public BMSValueCountingTreatmentInformation() {
        super(ParameterTreatmentType.BMS_PARAMETER_VALUE_COUNTING);
    }

    /**
     * Same fixed type, but the caller chooses whether the treatment starts disabled.
     */
    public BMSValueCountingTreatmentInformation(boolean disabled) {
        super(ParameterTreatmentType.BMS_PARAMETER_VALUE_COUNTING, disabled);
    }
}
