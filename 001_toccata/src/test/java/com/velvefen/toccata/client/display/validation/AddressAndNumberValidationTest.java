/*
 * Tests the FieldValidator bean taken from the started client harness in two ways. First, an IP
 * address field is marked with a red style and refused by validateFields, which also shows the
 * validation message in the message dialog. Second, the static number cleaner is checked against
 * typed text and the text it keeps.
 */
package com.velvefen.toccata.client.display.validation;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.localization.Localization;

import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The checks behind the server address on the login screen (a marked address is refused) and
 * behind the number fields of Settings (alarm sound duration, global parameter value).
 */
class AddressAndNumberValidationTest {

    @BeforeAll
    static void start() throws Exception {
        ClientHarness.start();
    }

    @Test
    void addressOtherThanLocalhostOrIPv4IsMarkedAndRefused() throws Exception {
        FieldValidator validator = bean(FieldValidator.class);
        TextField address = new TextField();
        validator.addIPAddressValidation(address);

        // "localhost", an IPv4 address and an empty field are all left unmarked and accepted.
        for (String accepted : List.of("localhost", "127.0.0.1", "")) {
            address.setText(accepted);
            assertFalse(address.getStyle().contains("red"), accepted);
            assertTrue(validator.validateFields(List.of(address)), accepted);
        }
        // Refused: an octet above 255, only three parts, a host name, an IPv6 address, and a host
        // with a port.
        for (String refused : List.of("300.1.2.3", "127.0.0", "hotel.example", "::1", "localhost:9000")) {
            address.setText(refused);
            assertTrue(address.getStyle().contains("red"), refused);
        }

        Dialogs dialogs = bean(Dialogs.class);
        Node messageDialog = dialogs.getMessageDialog();
        Label message = ROBOT.from(messageDialog).lookup("#messageLabel").queryAs(Label.class);
        // A single invalid field refuses the whole list, even when another field is valid.
        assertFalse(validator.validateFields(List.of(new TextField("ok"), address)));
        // Polls until the dialog label shows the localized field-validation message.
        waitFor(() -> Localization.getMessage("global.message.field.validation").equals(message.getText()));
        // Closes the dialog so that no message is left open afterwards.
        fx(dialogs::hideMessageDialog);
    }

    @Test
    void numberFieldKeepsDigitsOneInnerPointAndALeadingSign() {
        // Maps typed text to the text kept. For example, "-1.2.3a" becomes "-1.23": the leading
        // sign and the first point stay, and later points and letters go. ".5" becomes "5" because
        // a leading point is dropped, and "2+3-4" becomes "234" because signs are kept only at the
        // start.
        Map<String, String> cleaned = Map.of("-1.2.3a", "-1.23", ".5", "5", "2+3-4", "234", "+22.5", "+22.5", "12 s", "12",
                "1,5", "15");
        cleaned.forEach((typed, kept) -> {
            TextField field = new TextField(typed);
            // Static and rewrites the field's text in place.
            FieldValidator.validateNumbersOnlyTextField(field);
            assertEquals(kept, field.getText(), typed);
        });
    }
}
