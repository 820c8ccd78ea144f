/*
 * Checked error for a settings element whose name matches no registered handler.
 */
package com.velvefen.toccata.client.display.settings.exception;

public class NoSuchSaveEntityException extends Exception {

    public NoSuchSaveEntityException() {
        super("Invalid save entity name!");
    }
}
