/*
 * Legacy XML holder for a parameter's edit limits: a value is multiplied by an integer multiplier
 * and then checked against a Range, with an index kept alongside.
 */
package com.velvefen.toccata.resources.model.parameter.legacy.xml.properties;

import com.velvefen.toccata.resources.model.parameter.information.conc.EditableInformation.Range;

/**
 * POJO class for the value limits of the parameter.
 *
 * @see com.velvefen.toccata.resources.model.parameter.information.conc.EditableInformation
 */

public class EditableInformation {

    private Range range = new Range();
    /**
     * The default of 1 leaves values unscaled before the range check.
     */
    private int multiplier = 1;
    private int editableIndex;

    public EditableInformation() {
    }

    public EditableInformation(int editableIndex) {
        this.editableIndex = editableIndex;
    }

    public boolean isInRange(String value) {
        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for null; for example, "2.5" with multiplier 10 is checked as 25.0.
        double numValue = Double.valueOf(value);
        return range.isInRange(numValue * multiplier);
    }

    public boolean isInRange(double value) {
        return range.isInRange(value * multiplier);
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public int getEditableIndex() {
        return editableIndex;
    }

    public void setEditableIndex(int editableIndex) {
        this.editableIndex = editableIndex;
    }
}
