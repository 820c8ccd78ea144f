package com.velvefen.toccata.resources.model.reporting.feedback;

/**
 * Base for the outcome of an operation: a name filled in by subclasses and a success flag that
 * stays false until setSuccess is called.
 */
public abstract class Feedback {

    protected String name;
    protected boolean success;

    public String getName() {
        return name;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
