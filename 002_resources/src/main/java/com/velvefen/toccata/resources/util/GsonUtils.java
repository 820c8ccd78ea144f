/*
 * Builds a Gson that reads and writes the Feedback hierarchy polymorphically, using a "type" JSON
 * field to pick the concrete subclass.
 */
package com.velvefen.toccata.resources.util;

import com.velvefen.toccata.resources.model.reporting.feedback.BACNetFeedback;
import com.velvefen.toccata.resources.model.reporting.feedback.Feedback;
import com.velvefen.toccata.resources.model.reporting.feedback.UpgFeedback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

public class GsonUtils {

    public static Gson getFeedbackGSON() {
        // Each call creates a new factory and Gson; an object whose type label is neither
        // registered name cannot be read back as Feedback.
        RuntimeTypeAdapterFactory<Feedback> feedbackAdapterFactory = RuntimeTypeAdapterFactory.of(Feedback.class, "type")
                .registerSubtype(UpgFeedback.class, "UpgFeedback")
                .registerSubtype(BACNetFeedback.class, "BACNetFeedback");

        return new GsonBuilder().registerTypeAdapterFactory(feedbackAdapterFactory).create();
    }
}
