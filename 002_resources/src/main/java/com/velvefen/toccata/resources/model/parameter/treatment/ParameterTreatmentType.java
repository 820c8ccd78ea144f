/*
 * Lists the ways a parameter can be treated and gives each a numeric priority, with lower values
 * sorting first. A helper orders a list of types by that number.
 */
package com.velvefen.toccata.resources.model.parameter.treatment;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public enum ParameterTreatmentType {
	
	GENERAL(ParameterTreatmentType.GENERAL_TREATMENT_PRIORITY),
	FIXED(ParameterTreatmentType.FIXED_TREATMENT_PRIORITY),
	READ_REQUEST(ParameterTreatmentType.READ_REQUEST_TREATMENT_PRIORITY),
	STATE_PARAMETER(ParameterTreatmentType.STATE_TREATMENT_PRIORITY),
	ALARM(ParameterTreatmentType.ALARM_TREATMENT_PRIORITY),
	LOGGABLE(ParameterTreatmentType.LOGGABLE_TREATMENT_PRIORITY);
	
	/**
	 * Several types share a priority: GENERAL, FIXED and READ_REQUEST are all 0. Because these are
	 * compile-time constants, the enum constants declared above can read them.
	 */
	private static final int GENERAL_TREATMENT_PRIORITY = 0;
	
	private static final int FIXED_TREATMENT_PRIORITY = 0;
	
	private static final int READ_REQUEST_TREATMENT_PRIORITY = 0;
	
	private static final int STATE_TREATMENT_PRIORITY = 1;
	
	private static final int ALARM_TREATMENT_PRIORITY = 2;
	
	private static final int LOGGABLE_TREATMENT_PRIORITY = 2;
	
	private final int priority;
	
	private ParameterTreatmentType(int priority) {
		this.priority = priority;
 	}
	
	public int getPriority() {
		return priority;
	}
	
	/**
	 * Returns a new list sorted by ascending priority. The stream sort is stable, so [ALARM,
	 * FIXED, STATE_PARAMETER, GENERAL] gives [FIXED, GENERAL, STATE_PARAMETER, ALARM], and FIXED
	 * stays before GENERAL as in the input.
	 */
	public static List<ParameterTreatmentType> sortByPriority(List<ParameterTreatmentType> uncommonTreatmentTypes){
		return uncommonTreatmentTypes
				.stream()
				.sorted(Comparator.comparing(ParameterTreatmentType::getPriority))
				.collect(Collectors.toList());
	}
	
}
