/*
 * Checked exception with no message or state, so callers must declare or catch it.
 */
package com.velvefen.toccata.client.display.drawer;

public class DrawerNotSetException extends Exception {}
