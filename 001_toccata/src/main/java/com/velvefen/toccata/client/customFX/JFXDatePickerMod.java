/*
 * A date picker that builds its default skin as a JFoenix JFXDatePickerSkin bound to itself.
 */
package com.velvefen.toccata.client.customFX;

import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.skins.JFXDatePickerSkin;

import javafx.scene.control.Skin;

public class JFXDatePickerMod extends JFXDatePicker {

    @Override
    protected Skin<?> createDefaultSkin() {
        return new JFXDatePickerSkin(this);
    }
}
