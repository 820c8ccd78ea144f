/*
 * Attaches live checks to JavaFX text fields and checks forms before they are submitted. Text
 * listeners turn a field's border red when its text is invalid and grey otherwise.
 * addValidationChecker also records the result in the field's property map under KEY, which
 * validateInputs later reads to mark and count errors. The deprecated path instead looks for "red"
 * in node styles. A static helper strips non-numeric characters from a field's text.
 */
package com.velvefen.toccata.client.display.validation;

import com.velvefen.toccata.client.display.dialogs.Dialogs;

import java.util.Collection;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

import org.apache.http.conn.util.InetAddressUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldValidator {
    
    private static final Logger log = LoggerFactory.getLogger(FieldValidator.class);
    /**
     * Property key holding a Boolean validity flag; validateInputs skips fields that lack it.
     */
    public static final String KEY = "inputIsValid";
    
    @Autowired
    private Dialogs dialogs;
    private final String notValidatedColor = "red";

    @Deprecated
    public void addValidation(TextField textField, String regex) {
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            // Empty text counts as acceptable here and keeps the grey border.
            if (!textField.getText().matches(regex) && !textField.getText().isEmpty()) {
                textField.setStyle("-fx-border-color: " + notValidatedColor + ";");
            } else {
                textField.setStyle("-fx-border-color: #d4d3d1;");
            }
        });
    }
    
    public void addValidationChecker(TextField textField, String regex) {
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            // Empty text is stored as invalid but shown grey, so the field only turns red when
            // validateInputs runs.
            if(textField.getText().isEmpty()) {
                textField.getProperties().put(KEY, Boolean.FALSE);
                textField.setStyle("-fx-border-color: #d4d3d1;");
            } else if(textField.getText().matches(regex)) {
                textField.getProperties().put(KEY, Boolean.TRUE);
                textField.setStyle("-fx-border-color: #d4d3d1;");
            } else {
                textField.getProperties().put(KEY, Boolean.FALSE);
                textField.setStyle("-fx-border-color: " + notValidatedColor + ";");
            }
        });
    }
    
    public void addIPAddressValidation(TextField textField) {
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            // Accepts "localhost", a dotted IPv4 address or empty text; host names and IPv6
            // addresses show red.
            if (!newValue.equals("localhost") && !InetAddressUtils.isIPv4Address(newValue) && !newValue.isEmpty()) {
                textField.setStyle("-fx-border-color: " + notValidatedColor + ";");
            } else {
                textField.setStyle("-fx-border-color: #d4d3d1;");
            }
        });
    }

    public void addPasswordValidation(TextField password, TextField reTypePassword) {
        // Only the retype field is watched, so editing the password afterwards does not restyle
        // it; an empty password skips the check.
        reTypePassword.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!reTypePassword.getText().equals(password.getText()) && !password.getText().isEmpty()) {
                reTypePassword.setStyle("-fx-border-color: " + notValidatedColor + ";");
            } else {
                reTypePassword.setStyle("-fx-border-color: #d4d3d1;");
            }
        });
    }

    @Deprecated
    public boolean validateFields(List<Node> listToValidate) {
        for (Node node : listToValidate) {
            // Relies on the style text containing "red", as set by the listeners above, and stops
            // at the first match.
            if (node.getStyle().contains("red")) {
                dialogs.showFeedbackMessage("global.message.field.validation");
                return false;
            }
        }

        return true;
    }
    
    public boolean validateInputs(Collection<? extends TextInputControl> inputs) {
        boolean noErrors = true;
        
        for(TextInputControl inputNode : inputs) {
            // A field never given addValidationChecker has no KEY, so it is logged and skipped,
            // not counted as an error.
            if(inputNode.hasProperties() && inputNode.getProperties().containsKey(KEY)) {
                Boolean validContent = (Boolean)inputNode.getProperties().get(KEY);
                
                // Every input is checked without stopping early, so all invalid fields are marked
                // red in one pass.
                if(!validContent) {
                    inputNode.setStyle("-fx-border-color: red;");
                    noErrors = false;
                }
            } else {
                log.info("Validation not definend for node" + inputNode.getId() + ", validation skipped.");
            }
        }
        return noErrors;
    }

    public boolean validateStaffForm(List<TextField> textFields) {
        return validateInputs(textFields);
    }

    /**
     * Strips everything but digits, one decimal point and a leading sign from the field's text.
     *
     * @param textField
     */
    public static void validateNumbersOnlyTextField(TextField textField) {
        StringBuilder sb = new StringBuilder(textField.getText());

        for (int i = 0; i < sb.length(); i++) {
            // A character is removed if it is not a digit, '.', '+' or '-'; if it is a '.' that is
            // not the first '.' or sits at index 0; or if it is a sign anywhere but index 0. For
            // example, "-1.2.3a" becomes "-1.23", and ".5" becomes "5".
            if (!isNumber(sb.substring(i, i + 1)) && sb.charAt(i) != '.' && sb.charAt(i) != '+' && sb.charAt(i) != '-' || sb.charAt(i) == '.' && (i != sb.indexOf(".") || i == 0) || (sb.charAt(i) == '-' || sb.charAt(i) == '+') && i != 0) {
                sb.deleteCharAt(i);
                // Steps back because deletion shifts the next character into position i, which
                // must be checked too.
                i--;
            }
        }

        // The text is replaced only when something was removed.
        if (!textField.getText().contentEquals(sb)) {
            textField.setText(sb.toString());
        }
    }

    /**
     * Any string that Integer.parseInt accepts counts as a number; a lone "+" or "-" fails, which
     * is why signs are tested separately in the loop above.
     */
    public static boolean isNumber(String str) {
        try {
            Integer.parseInt(str);
        } catch (Exception ex) {
            return false;
        }

        return true;
    }
}
