/*
 * Defines a marker annotation with no elements.
 */
package com.velvefen.toccata.resources.util.copyable.abs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets reflection detect this annotation while the program runs.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Exclude {
    
}
