/*
 * Tests TempValidator against a directly built TempKeyClientController whose date picker, time
 * picker and room combo box are put in by reflection. Dialogs is a Mockito mock, so each refusal
 * is checked by the message key passed to showFeedbackMessage, and each acceptance by the mock
 * having no calls. setUp wires every field before validator.init(controller) and selects one Room,
 * so the room check passes unless a test clears it. The key helper forces an id onto each
 * TemporaryKey, because keys compare by id alone.
 */
package com.velvefen.toccata.client.display.controllers.temp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import com.velvefen.toccata.client.customFX.JFXDatePickerMod;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.date.Dates;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.TemporaryKey;
import com.velvefen.toccata.resources.model.room.Room;
import com.jfoenix.controls.JFXTimePicker;

import java.time.LocalDate;
import java.time.LocalTime;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;
import org.testfx.api.FxToolkit;

/** TempValidator's rules on the temporary key form and on keys to edit or delete. */
class TempValidatorTest {

    /**
     * A mock that records every showFeedbackMessage call; verifyNoInteractions on it proves that
     * an accepted check showed nothing.
     */
    private final Dialogs dialogs = mock(Dialogs.class);
    /**
     * Built without FXML, so its picker and combo box fields stay null until setUp injects the
     * test's controls.
     */
    private final TempKeyClientController controller = new TempKeyClientController();
    private final TempValidator validator = new TempValidator();
    private final JFXDatePickerMod datePicker = new JFXDatePickerMod();
    private final JFXTimePicker timePicker = new JFXTimePicker();
    private final ComboBox<Room> roomList = new ComboBox<>();
    private final TableView<TemporaryKey> table = new TableView<>();

    /**
     * Registering a primary stage starts the JavaFX toolkit once for the class, so the JavaFX
     * controls above can be created and used.
     */
    @BeforeAll
    static void startToolkit() throws Exception {
        FxToolkit.registerPrimaryStage();
    }

    @BeforeEach
    void setUp() {
        // The controls must be set on the controller before init is called, so that the validator
        // is linked to a controller that already holds them.
        ReflectionTestUtils.setField(controller, "datePicker", datePicker);
        ReflectionTestUtils.setField(controller, "timePicker", timePicker);
        ReflectionTestUtils.setField(controller, "roomList", roomList);
        // The mock replaces the validator's own Dialogs, so no real dialog opens during the tests.
        ReflectionTestUtils.setField(validator, "dialogs", dialogs);
        validator.init(controller);
        // One selected room means the form's room check passes, and only the date and time decide
        // each case.
        Room room = new Room();
        roomList.getItems().setAll(room);
        roomList.getSelectionModel().select(room);
    }

    @Test
    void formWithRoomAndLaterDateIsAccepted() {
        // Tomorrow at midnight lies in the future whatever the current time, so the form is
        // accepted.
        datePicker.setValue(LocalDate.now().plusDays(1));
        timePicker.setValue(LocalTime.MIDNIGHT);

        assertTrue(validator.validateTempEditorWithFeedback());
        verifyNoInteractions(dialogs);
    }

    @Test
    void timeAlreadyPastTodayIsRefused() {
        // Today at midnight has already passed at any later moment of the day, so the date check
        // fails with date.invalid.
        datePicker.setValue(LocalDate.now());
        timePicker.setValue(LocalTime.MIDNIGHT);

        assertFalse(validator.validateTempEditorWithFeedback());
        verify(dialogs).showFeedbackMessage("global.message.date.invalid");
    }

    @Test
    void formWithoutRoomOrDateIsRefused() {
        datePicker.setValue(LocalDate.now().plusDays(1));
        timePicker.setValue(LocalTime.NOON);
        // With a valid date and time and no room selected, only the room check can fail, and it
        // reports no.key.selected.
        roomList.getSelectionModel().clearSelection();
        assertFalse(validator.validateTempEditorWithFeedback());
        verify(dialogs).showFeedbackMessage("global.message.no.key.selected");

        // Forgets the first call, so the next verify counts only the refusal that follows.
        clearInvocations(dialogs);
        roomList.getSelectionModel().selectFirst();
        // A null date is refused with the same date.invalid key that a past time gets.
        datePicker.setValue(null);
        assertFalse(validator.validateTempEditorWithFeedback());
        verify(dialogs).showFeedbackMessage("global.message.date.invalid");
    }

    @Test
    void keyExpiringTodayWithinAMinuteIsRefused() {
        // Cut to whole minutes. For example, at 10:15:40 this gives 10:15, and a key ending at
        // 10:16 is refused as expiring.
        LocalTime now = LocalTime.now().withSecond(0).withNano(0);

        assertFalse(validator.checkMinutesLeftWithFeedback(key(1, LocalDate.now(), now.plusMinutes(1))));
        assertFalse(validator.checkMinutesLeftWithFeedback(key(1, LocalDate.now(), LocalTime.MIDNIGHT)));
        assertFalse(validator.checkMinutesLeftWithFeedback(null));
        // All three refusals (a minute left, a time already past, and a null key) show the same
        // key.expires message.
        verify(dialogs, times(3)).showFeedbackMessage("global.message.key.expires");
    }

    @Test
    void keyWithTimeLeftIsAccepted() {
        // Aborts the test after 23:50, because adding three minutes would wrap past midnight while
        // the date stays today. For example, 23:58 plus 3 minutes gives 00:01 today, which is
        // already past.
        assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 50)), "the key's time would fall on the next day");

        assertTrue(validator.checkMinutesLeftWithFeedback(key(1, LocalDate.now(), LocalTime.now().plusMinutes(3))));
        // on a later day the time of day does not matter
        assertTrue(validator.checkMinutesLeftWithFeedback(key(1, LocalDate.now().plusDays(1), LocalTime.MIDNIGHT)));
        verifyNoInteractions(dialogs);
    }

    @Test
    void editOfTheSelectedKeyStillListedIsAllowed() {
        // The edited key and a second key are both listed, so the edit is checked against a table
        // holding more than one key.
        TemporaryKey edited = key(1, LocalDate.now().plusDays(1), LocalTime.NOON);
        table.getItems().setAll(edited, key(2, LocalDate.now().plusDays(1), LocalTime.NOON));

        // the table's keys are new instances after each update from the server; the id counts
        assertEquals("", validator.validateKeyEdit(edited, key(1, LocalDate.now().plusDays(2), LocalTime.NOON), table));
    }

    @Test
    void editOfAKeyNotSelectedOrNoLongerListedIsRefused() {
        // validateKeyEdit returns the localized text of the message, not its key; an empty string
        // means the edit is allowed.
        String noKeySelected = Localization.getMessage("global.message.no.key.selected");
        TemporaryKey edited = key(1, LocalDate.now().plusDays(1), LocalTime.NOON);
        TemporaryKey other = key(2, LocalDate.now().plusDays(1), LocalTime.NOON);
        table.getItems().setAll(edited, other);

        // A null selection and a selection of a different key are both refused.
        assertEquals(noKeySelected, validator.validateKeyEdit(edited, null, table));
        assertEquals(noKeySelected, validator.validateKeyEdit(edited, other, table));
        // Once the key is gone from the table, even selecting that same key is refused.
        table.getItems().remove(edited);
        assertEquals(noKeySelected, validator.validateKeyEdit(edited, edited, table));
    }

    @Test
    void editOfAnExpiringKeyIsRefused() {
        // A key that ends at midnight today has already expired, so editing it returns the expiry
        // text and also shows that message through Dialogs.
        TemporaryKey edited = key(1, LocalDate.now(), LocalTime.MIDNIGHT);
        table.getItems().setAll(edited);

        assertEquals(Localization.getMessage("global.message.key.expires"), validator.validateKeyEdit(edited, edited, table));
        verify(dialogs).showFeedbackMessage("global.message.key.expires");
    }

    /**
     * Builds a key whose date is formatted by Dates.formatDate and whose time is
     * LocalTime.toString, which gives "12:00" for NOON. The id has no setter, so it is set by
     * reflection; equality depends on it.
     */
    private static TemporaryKey key(int id, LocalDate date, LocalTime time) {
        TemporaryKey key = new TemporaryKey(Dates.formatDate(date), time.toString(), new Room(), "Visitor");
        ReflectionTestUtils.setField(key, "id", id);
        return key;
    }
}
