/*
 * Embeddable arithmetic rule that applies one operator and an integer operand to a numeric string.
 * It returns -1 whenever the rule or the input can't be used.
 */
package com.velvefen.toccata.resources.model.parameter.properties;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class Modifier implements Serializable {

    /**
     * With these defaults, modifyValue returns -1 until an operator is set, because an empty
     * operator fails validation.
     */
    private String modifier = "";
    private int modifierValue = 1;

    public Modifier() {
    }

    public Modifier(String modifier, int modifierValue) {
        this.modifier = modifier;
        this.modifierValue = modifierValue;
    }

    public int modifyValue(String value) {

        // Validation runs before the switch, so a null operator never reaches it. An unknown
        // operator falls to the default and yields -1.
        if (validModification(value)) {
            int valueToModify = parseStringValue(value);

            switch (modifier) {
                case "*":
                    // Example: operator "*" with value 3 on "12" gives 36; "/" with value 5 on
                    // "12" gives 2, because integer division truncates.
                    return valueToModify * this.modifierValue;
                case "+":
                    return valueToModify + this.modifierValue;
                case "-":
                    return valueToModify - this.modifierValue;
                case "/":
                    return valueToModify / this.modifierValue;
                default:
            }
        }
        return -1;
    }

    private boolean validModification(String value) {
        // The input must parse to a number above zero; "0", "-4" and "abc" are all rejected.
        return !(modifier == null || modifier.isEmpty() || modifierValue == 0 || parseStringValue(value) <= 0);
    }

    private int parseStringValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public int getModifierValue() {
        return modifierValue;
    }

    public void setModifierValue(int modifierValue) {
        this.modifierValue = modifierValue;
    }

}
