package com.velvefen.toccata.resources.model.bms.communication;

import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.util.date.DateTimeUtils;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Class used to communicate BMS overall communication status.
 */
public class BmsCommunicationStatus implements Serializable {

    /**
     * 'true' if the BMS communication is active, 'false' otherwise.
     */
    private boolean communicationActive;
    /**
     * The timestamp of the event when the {@link #communicationActive} was changed compared to the previous value.
     */
    private LocalDateTime activityStatusChangeTime;

    /**
     * No-arg constructor for serialization and frameworks. It leaves the status inactive with a
     * null change time.
     */
    public BmsCommunicationStatus() {
    }

    public BmsCommunicationStatus(boolean communicationActive, LocalDateTime activityStatusChangeTime) {
        this.communicationActive = communicationActive;
        this.activityStatusChangeTime = activityStatusChangeTime;
    }

    /**
     * @return 'true' if the BMS communication is active, 'false' otherwise.
     */
    public boolean isCommunicationActive() {
        return communicationActive;
    }

    public void setCommunicationActive(boolean communicationActive) {
        this.communicationActive = communicationActive;
    }

    /**
     * @return The timestamp of the event when the value of {@link #isCommunicationActive()} was changed compared to the previous value.
     */
    public LocalDateTime getActivityStatusChangeTime() {
        return activityStatusChangeTime;
    }

    public void setActivityStatusChangeTime(LocalDateTime activityStatusChangeTime) {
        this.activityStatusChangeTime = activityStatusChangeTime;
    }

    @Override
    public String toString() {
        // Builds two localized lines: the status label with active or inactive, then the change
        // time label with the formatted activityStatusChangeTime. The time may be null when the
        // no-arg constructor was used.
        return Localization.getMessage("bms.communication.status") + " " +
                (communicationActive ? Localization.getMessage("bms.communication.status.active") : Localization.getMessage("bms.communication.status.inactive")) + "\n" +
                Localization.getMessage("bms.communication.status.change.time") + " " + DateTimeUtils.dateTimeToString(activityStatusChangeTime);
    }
}
