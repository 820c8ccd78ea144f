/*
 * Declares a utility class that has no fields or methods.
 */
package com.velvefen.toccata.resources.util.collection;

public class CollectionUtils {

}
