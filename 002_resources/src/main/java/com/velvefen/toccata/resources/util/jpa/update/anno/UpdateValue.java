package com.velvefen.toccata.resources.util.jpa.update.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is used in order to indicate that certain field is to be included in the automatic update query generation.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface UpdateValue {
}
