/*
 * Feedback subtype named "BACNetFeedback" whose text form is only its success flag.
 */
package com.velvefen.toccata.resources.model.reporting.feedback;

public class BACNetFeedback extends Feedback{
    public BACNetFeedback() {
        super();
        super.name = "BACNetFeedback";
    }

    /**
     * Calls this() first so the name is set too.
     */
    public BACNetFeedback(boolean success) {
        this();
        super.success = success;
    }

    @Override
    public String toString() {
        return String.valueOf(this.success);
    }
    
}
