/*
 * Tests validateStaffForm with fields built the way nameField builds them: the FieldValidator.KEY
 * property is preset to FALSE, a "\\w*" checker is attached, and only then is the text set. The
 * tests show that refused fields are styled red and that fields without the KEY property are not
 * checked.
 */
package com.velvefen.toccata.client.display.validation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;

/** The staff form check: name fields watched with "\\w*" as the Staff screen sets them up. */
class FieldValidatorTest {

    private final FieldValidator validator = new FieldValidator();

    @BeforeAll
    static void toolkit() throws Exception {
        FxToolkit.registerPrimaryStage();
    }

    private TextField nameField(String text) {
        TextField field = new TextField();
        // Starts the field as not valid, so that a field whose checker never runs still counts as
        // invalid.
        field.getProperties().put(FieldValidator.KEY, Boolean.FALSE);
        validator.addValidationChecker(field, "\\w*");
        // Text is set after the checker is attached, so the checker sees the change.
        field.setText(text);
        return field;
    }

    @Test
    void staffFormWithEmptyOrInvalidNameIsRefusedAndMarkedRed() {
        TextField empty = nameField("");
        TextField valid = nameField("Ana");
        // A space is not a word character, so this name fails "\\w*".
        TextField withSpace = nameField("Ana Marija");

        // The empty field is refused even though "\\w*" matches an empty string, and only the
        // refused field turns red.
        assertFalse(validator.validateStaffForm(List.of(empty, valid)));
        assertTrue(empty.getStyle().contains("red"));
        assertFalse(valid.getStyle().contains("red"));
        assertFalse(validator.validateStaffForm(List.of(valid, withSpace)));
        assertTrue(withSpace.getStyle().contains("red"));
    }

    @Test
    void staffFormWithValidNamesIsAcceptedAndFieldsWithoutCheckAreSkipped() {
        // One field has no KEY property at all and one has KEY preset to TRUE; both pass
        // unchecked.
        TextField unchecked = new TextField("any text at all");
        TextField markedValid = new TextField();
        markedValid.getProperties().put(FieldValidator.KEY, Boolean.TRUE);

        assertTrue(validator.validateStaffForm(List.of(nameField("Ana"), nameField("Novak"), unchecked, markedValid)));
    }
}
