/*
 * Contract for options that can be reduced to an int through toInt.
 */
package com.velvefen.toccata.resources.model.client.settings.option;

public interface ClientSettingsOption {
    int toInt();
}
