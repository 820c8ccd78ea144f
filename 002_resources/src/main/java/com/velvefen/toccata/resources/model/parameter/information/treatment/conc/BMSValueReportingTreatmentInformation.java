/*
 * JPA entity for the BMS value-reporting treatment. It adds no state of its own and only pins the
 * treatment type it passes to the parent constructor. It carries the same TABLE_PER_CLASS
 * annotation as the value-counting entity.
 */
package com.velvefen.toccata.resources.model.parameter.information.treatment.conc;

import com.velvefen.toccata.resources.model.parameter.information.treatment.ParameterTreatmentType;
import com.velvefen.toccata.resources.model.parameter.information.treatment.abs.ParameterTreatmentInformation;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * This fixes the type to BMS_PARAMETER_VALUE_REPORTING, which has priority 5. It ties with
 * DAIKIN_PARAMETER when sorted.
 */
@Entity(name = "bms_value_reporting_treatment_information")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class BMSValueReportingTreatmentInformation extends ParameterTreatmentInformation {
    /**
     * JPA needs this no-argument constructor. The initial disabled state comes from whatever the
     * parent's one-argument constructor sets.
     */
    public BMSValueReportingTreatmentInformation() {
        super(ParameterTreatmentType.BMS_PARAMETER_VALUE_REPORTING);
    }

    /**
     * Keeps the fixed reporting type and takes the disabled flag from the caller.
     */
    public BMSValueReportingTreatmentInformation(boolean disabled) {
        super(ParameterTreatmentType.BMS_PARAMETER_VALUE_REPORTING, disabled);
    }
}
