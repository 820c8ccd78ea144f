/*
 * Concrete treatment entity that adds no state to the inherited type and disabled flag.
 */
package com.velvefen.toccata.resources.model.parameter.information.treatment.conc;

import com.velvefen.toccata.resources.model.parameter.information.treatment.ParameterTreatmentType;
import com.velvefen.toccata.resources.model.parameter.information.treatment.abs.ParameterTreatmentInformation;

import javax.persistence.Entity;

@Entity(name = "plain_treatment_information")
public class PlainTreatmentInformation extends ParameterTreatmentInformation {

    /**
     * The implicit super() call leaves the type as GENERAL and disabled as false.
     */
    public PlainTreatmentInformation() {
    }

    public PlainTreatmentInformation(ParameterTreatmentType treatmentType) {
        // disabled starts false; only the type is chosen.
        super(treatmentType);
    }

    @Override
    public String toString() {
        return "PlainTreatmentInformation: " + this.treatmentType;
    }
}
