package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Remembers a value to restore when a parameter goes from its minimum back to its maximum.
 */
@Entity(name = "backup_value_information")
@XmlRootElement
public class BackupValueInformation extends ParameterInformation {

    private String backupValue;

    public BackupValueInformation() {
    }

    /**
     *
     * @param lastValue - last value used
     * @param newValue - value from request
     * @param info - editable information
     * @return real value to pass to PLC
     */
    public String resolveBackupValue(String lastValue, String newValue, EditableInformation info) {

        // newValue is in display units, divided by the multiplier with integer division, while lastValue
        // is compared in raw units.
        if ((newValue).equals(String.valueOf(info.getRange().getMin() / info.getMultiplier()))
                && !lastValue.equals(String.valueOf(info.getRange().getMin()))) {
            // Remembers the last value in display units when the request drops to the minimum from
            // any other value.
            backupValue = String.valueOf((Double.parseDouble(lastValue) / info.getMultiplier()));
        } else if ((newValue).equals(String.valueOf(info.getRange().getMax() / info.getMultiplier()))
                && Double.parseDouble(lastValue) == info.getRange().getMin() && backupValue != null) {
            // Going from the minimum to the maximum restores the remembered value; the requested
            // value is kept if nothing was remembered yet.
            newValue = backupValue;
        }
        return newValue;
    }

}
