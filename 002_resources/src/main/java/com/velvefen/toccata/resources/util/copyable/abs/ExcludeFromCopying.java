/*
 * Element-free marker annotation, kept at runtime so reflection can detect it.
 */
package com.velvefen.toccata.resources.util.copyable.abs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ExcludeFromCopying {
	
}
