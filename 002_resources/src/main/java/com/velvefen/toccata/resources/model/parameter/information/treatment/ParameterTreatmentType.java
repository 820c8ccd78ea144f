package com.velvefen.toccata.resources.model.parameter.information.treatment;

/**
 * Each constant carries a priority used to order treatments and a flag marking treatments run
 * after a read cycle; only BMS_PARAMETER_VALUE_COUNTING sets that flag. Several constants share a
 * priority, so ordering among them is undefined.
 */
public enum ParameterTreatmentType {
    GENERAL(0, false), FIXED(0, false), READ_REQUEST(-1, false), STATE_PARAMETER(0, false), ALARM(2, false),
    LOGGABLE(3, false), MEWS_PARAMETER(4, false), BACKUP_VALUE(-1, false), DAIKIN_PARAMETER(5, false),
    BMS_PARAMETER_VALUE_COUNTING(6, true), BMS_PARAMETER_VALUE_REPORTING(5, false);

    /**
     * These named priorities mirror the literals in the constant list; changing one here does not
     * change the enum.
     */
    private static final int READ_REQUEST_TREATMENT_PRIORITY = -1;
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

    ParameterTreatmentType(int p, boolean postReadCycleTreatment) {
        this.priority = p;
        this.postReadCycleTreatment = postReadCycleTreatment;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isPostReadCycleTreatment() {
        return postReadCycleTreatment;
    }
}
