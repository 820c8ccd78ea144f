/*
 * Checked exception for a failed query build for a class, either wrapping the cause or carrying a
 * plain error message.
 */
package com.velvefen.toccata.resources.util.jpa.exception;

public class QueryProcessingException extends Exception {

    public QueryProcessingException(Class klass, Exception ex) {
        super(new StringBuilder("Failed to process query for class ")
                .append(klass.getName()).toString(), ex);
    }

    /**
     * Keeps no cause, so only the given message follows the class name.
     */
    public QueryProcessingException(Class klass, String message) {
        super(new StringBuilder("Failed to process query for class ")
                .append(klass.getName()).append(". Error: ")
                .append(message).toString());
    }

}
