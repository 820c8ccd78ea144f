package com.velvefen.toccata.client.customFX;

import com.jfoenix.controls.JFXDatePicker;

import javafx.scene.control.Skin;

public class JFXDatePickerMod extends JFXDatePicker {

    @Override
    protected Skin<?> createDefaultSkin() {
        return new JFXDatePickerSkinMod(this);
    }
}
