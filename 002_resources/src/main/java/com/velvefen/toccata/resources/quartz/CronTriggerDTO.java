/*
 * Carries a Quartz trigger's cron expression and parameter by parsing them out of the trigger key,
 * whose name and group hold them as marked text. The setters allow building one by hand.
 */
package com.velvefen.toccata.resources.quartz;

import org.apache.commons.lang3.StringUtils;
import org.quartz.TriggerKey;

public class CronTriggerDTO {
    private String triggerKeyString;
    private String cronExp;
    private String parameterName;
    private String parameterValue;

    public CronTriggerDTO() {
    }

    /**
     * For the name "cron: 0 0 * * * ? value: 5" and the group "parameter global: rate", cronExp
     * becomes "0 0 * * * ?", parameterValue "5" and parameterName "rate". A missing marker gives
     * null for cronExp and an empty string for the other two.
     */
    public CronTriggerDTO(TriggerKey key) {
        setTriggerKeyString(key.toString());
        cronExp = StringUtils.substringBetween(key.getName(), "cron: ", " value");
        parameterName = StringUtils.substringAfter(key.getGroup(), "parameter global: ");
        parameterValue = StringUtils.substringAfterLast(key.getName(), "value: ");
    }

    public String getTriggerKeyString() {
        return triggerKeyString;
    }

    public void setTriggerKeyString(String triggerName) {
        this.triggerKeyString = triggerName;
    }

    public String getCronExp() {
        return cronExp;
    }

    public void setCronExp(String cron) {
        this.cronExp = cron;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String name) {
        this.parameterName = name;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }
}
