/*
 * Feedback subtype named "UpgFeedback"; toString prints only its success flag.
 */
package com.velvefen.toccata.resources.model.reporting.feedback;

public class UpgFeedback extends Feedback{
  
    public UpgFeedback() {
        super();
        super.name = "UpgFeedback";
        
    }
    
    @Override
    public String toString() {
        return String.valueOf(this.success);
    }
    
}
