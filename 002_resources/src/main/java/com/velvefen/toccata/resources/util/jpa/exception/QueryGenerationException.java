/*
 * Checked exception naming the class whose query generation failed, with the original exception
 * kept as the cause.
 */
package com.velvefen.toccata.resources.util.jpa.exception;

public class QueryGenerationException extends Exception {

    public QueryGenerationException(Class klass, Exception ex) {
        super(new StringBuilder("Failed to generate query for class ")
                .append(klass.getName()).toString(), ex);
    }
}
