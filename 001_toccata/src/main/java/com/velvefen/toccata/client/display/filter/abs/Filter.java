/*
 * Abstract filter that ties a button and the parameter it filters by to an active flag, and leaves
 * each subclass to define how the button looks when active or passive.
 */
package com.velvefen.toccata.client.display.filter.abs;

import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;

import javafx.scene.control.Button;

public abstract class Filter {

    /**
     * Protected so subclass style methods can change its graphic; a filter may be built with a
     * null button.
     */
    protected Button button;
    private RegularParameterDto parameter;
    private boolean active;

    public Filter(Button button) {
        this.button = button;
    }

    public Filter(Button button, RegularParameterDto parameter) {
        this.button = button;
        this.parameter = parameter;
    }

    public abstract void setActiveStyle();

    public abstract void setPassiveStyle();

    public RegularParameterDto getParameter() {
        return parameter;
    }

    public void setParameter(RegularParameterDto parameter) {
        this.parameter = parameter;
    }

    public Button getButton() {
        return button;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
