/*
 * Enumerates the kinds of treatment a parameter can receive, each carrying a sort priority and a
 * flag for running after a read cycle. ParameterTreatmentInformation sorts by getPriority,
 * ascending, so lower numbers come first, and constants that share a priority tie.
 */
package com.velvefen.toccata.resources.model.parameter.information.treatment;

public enum ParameterTreatmentType {
    /**
     * Constants refer to the priority fields declared below by qualified name, because Java
     * rejects a simple-name forward reference here. Since those fields are compile-time constants,
     * their values are inlined rather than read before initialisation.
     */
    GENERAL(ParameterTreatmentType.GENERAL_TREATMENT_PRIORITY, false),
    FIXED(ParameterTreatmentType.FIXED_TREATMENT_PRIORITY, false),
    READ_REQUEST(ParameterTreatmentType.READ_REQUEST_TREATMENT_PRIORITY, false),
    STATE_PARAMETER(ParameterTreatmentType.STATE_TREATMENT_PRIORITY, false),
    ALARM(ParameterTreatmentType.ALARM_TREATMENT_PRIORITY, false),
    LOGGABLE(ParameterTreatmentType.LOGGABLE_TREATMENT_PRIORITY, false),
    MEWS_PARAMETER(ParameterTreatmentType.MEWS_TREATMENT_PRIORITY, false),
    BACKUP_VALUE(ParameterTreatmentType.BACKUP_VALUE_PRIORITY, false),
    DAIKIN_PARAMETER(ParameterTreatmentType.DAIKIN_TREATMENT_PRIORITY, false),
    /**
     * This is the only constant whose postReadCycleTreatment flag is true.
     */
    BMS_PARAMETER_VALUE_COUNTING(ParameterTreatmentType.BMS_VALUE_COUNTING_TREATMENT_PRIORITY, true),
    BMS_PARAMETER_VALUE_REPORTING(ParameterTreatmentType.BMS_VALUE_REPORTING_TREATMENT_PRIORITY, false);

    /**
     * Priorities used by the constants above.
     */
    private static final int READ_REQUEST_TREATMENT_PRIORITY = -1;
    /**
     * At -1 these two sort before every other constant, all of which are 0 or higher.
     */
    private static final int BACKUP_VALUE_PRIORITY = -1;

    private static final int GENERAL_TREATMENT_PRIORITY = 0;
    private static final int FIXED_TREATMENT_PRIORITY = 0;
    private static final int STATE_TREATMENT_PRIORITY = 0;

    private static final int ALARM_TREATMENT_PRIORITY = 2;
    private static final int LOGGABLE_TREATMENT_PRIORITY = 3;
    private static final int MEWS_TREATMENT_PRIORITY = 4;
    private static final int DAIKIN_TREATMENT_PRIORITY = 5;
    private static final int BMS_VALUE_REPORTING_TREATMENT_PRIORITY = 5;
    private static final int BMS_VALUE_COUNTING_TREATMENT_PRIORITY = 6;



    private final int priority;
    private final boolean postReadCycleTreatment;

    ParameterTreatmentType(int priority, boolean postReadCycleTreatment) {
        this.priority = priority;
        this.postReadCycleTreatment = postReadCycleTreatment;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isPostReadCycleTreatment() {
        return postReadCycleTreatment;
    }
}
