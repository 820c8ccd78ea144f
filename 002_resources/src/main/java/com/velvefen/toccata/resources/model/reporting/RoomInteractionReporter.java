/*
 * Collects the outcome of an interaction with one room: a UPG feedback and a BACnet feedback, plus
 * a message and a UPG version. Overall success is computed from the two feedback objects, and the
 * message is resolved through localization when it is read.
 */
package com.velvefen.toccata.resources.model.reporting;

import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.reporting.feedback.BACNetFeedback;
import com.velvefen.toccata.resources.model.reporting.feedback.Feedback;
import com.velvefen.toccata.resources.model.reporting.feedback.UpgFeedback;

public class RoomInteractionReporter {

    private int roomNumber;
    private boolean success;
    private Feedback upgFeedback;
    private Feedback bacnetFeedback;
    /**
     * Holds either a localization key or plain text; getFeedbackMessage decides which when called.
     */
    private String feedbackMessage;
    private String upgVersion;


    /**
     * Both constructors create default UPG and BACnet feedback objects, so isSuccess and the
     * feedback getters see null only if a setter passes one.
     */
    public RoomInteractionReporter() {
        upgFeedback = new UpgFeedback();
        bacnetFeedback = new BACNetFeedback();
    }


    public RoomInteractionReporter(int roomNumber) {
        this.roomNumber = roomNumber;

        upgFeedback = new UpgFeedback();
        bacnetFeedback = new BACNetFeedback();
    }


    public int getRoomNumber() {
        return roomNumber;
    }


    public void setRoomNumber(int roomNumber) {
        this.roomNumber = roomNumber;
    }


    /**
     * Derived from the two feedback objects: true only when both the BACnet and the UPG feedback
     * report success.
     */
    public boolean isSuccess() {
        if (bacnetFeedback.isSuccess() && upgFeedback.isSuccess()) {
            return true;
        }
        return false;
    }


    public void setSuccess(boolean success) {
        this.success = success;
    }


    public Feedback getBacnetFeedback() {
        return bacnetFeedback;
    }


    public void setBacnetFeedback(Feedback bacnetFeedback) {
        this.bacnetFeedback = bacnetFeedback;
    }


    public Feedback getUpgFeedback() {
        return upgFeedback;
    }


    public void setUpgFeedback(Feedback upgFeedback) {
        this.upgFeedback = upgFeedback;
    }


    /**
     * Treats the stored text as a localization key; null or empty gives "", and if the lookup
     * throws, the raw text is returned instead.
     */
    public String getFeedbackMessage() {
        try {
            return feedbackMessage == null || feedbackMessage.isEmpty() ? "" : Localization.getMessage(feedbackMessage);
        } catch (Exception e) {
            return feedbackMessage == null || feedbackMessage.isEmpty() ? "" : feedbackMessage;
        }
    }


    public void setFeedbackMessage(String feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }


    public String getUpgVersion() {
        return upgVersion;
    }


    public void setUpgVersion(String upgVersion) {
        this.upgVersion = upgVersion;
    }

}
