/*
 * Concrete entity for treatment information that adds no state of its own, so the abstract base
 * can be instantiated and persisted in its own table.
 */
package com.velvefen.toccata.resources.model.parameter.treatment.conc;

import com.velvefen.toccata.resources.model.parameter.treatment.ParameterTreatmentType;
import com.velvefen.toccata.resources.model.parameter.treatment.abs.ParameterTreatmentInformation;

import javax.persistence.Entity;

@Entity
public class PlainTreatmentInformation extends ParameterTreatmentInformation {

	private static final long serialVersionUID = 1537362811080357986L;

	public PlainTreatmentInformation() {
		super();
	}
	
	public PlainTreatmentInformation(ParameterTreatmentType treatmentType) {
		super(treatmentType);
	}

}
