/*
 * Runs the temporary key job end to end as admin. A key is added for room 102 for tomorrow at
 * 15:45, and the test checks its row and the report. It then starts an external encoder process
 * through a shell script and points ModbusUtils at that process's port, writes the key on a card
 * and reads it back. The encoder and programPort fields link startEncoderWithCard and tearDown:
 * tearDown restores the program's port and stops the process only when one was started, then logs
 * out.
 */
package com.velvefen.toccata.client.display.controllers.temp;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.customFX.JFXDatePickerMod;
import com.velvefen.toccata.client.display.controllers.MainController;
import com.velvefen.toccata.client.display.controllers.login.LoginController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.resources.date.Dates;
import com.velvefen.toccata.resources.model.TemporaryKey;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.room.Room;
import com.jfoenix.controls.JFXTimePicker;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The temporary key job from the program's start: a key added for a room is listed, written on a
 * card on the card encoder stand-in and read back from the card.
 */
class TempKeyJobTest {

    /**
     * JUnit's temporary directory holds the card file, the two port paths and the encoder log.
     */
    @TempDir
    Path dir;

    /**
     * Both are set only by startEncoderWithCard; tearDown uses encoder being non-null to restore
     * programPort.
     */
    private Process encoder;
    private String programPort;

    @Test
    void addedKeyIsListedAndWrittenOnACard() throws Exception {
        openTempScreenAs("admin");
        ComboBox<Room> rooms = lookup("#roomList");
        waitFor(() -> rooms.getItems().stream().anyMatch(r -> r.getRoomNumber() == 102));
        // Tomorrow, so the key's date lies in the future.
        LocalDate day = LocalDate.now().plusDays(1);
        // A suffix of up to five digits keeps the description unique, so the key's row can be
        // found by it.
        String description = "Visitor " + System.nanoTime() % 100000;
        fx(() -> {
            rooms.getSelectionModel().select(rooms.getItems().stream().filter(r -> r.getRoomNumber() == 102).findFirst().get());
            ((JFXDatePickerMod) lookup("#datePicker")).setValue(day);
            ((JFXTimePicker) lookup("#timePicker")).setValue(LocalTime.of(15, 45));
            ((TextField) lookup("#descriptionTextField")).setText(description);
        });
        // the time is shown in 24 hours, as the key's time is stored
        assertEquals("15:45", ((JFXTimePicker) lookup("#timePicker")).getEditor().getText());
        ROBOT.clickOn("#addTempKey");

        TableView<TemporaryKey> table = lookup("#temporaryKeysTable");
        waitFor(() -> table.getItems().stream().anyMatch(k -> description.equals(k.getDescription())));
        TemporaryKey key = table.getItems().stream().filter(k -> description.equals(k.getDescription())).findFirst().get();
        assertEquals(102, key.getRoom().getRoomNumber());
        // The key keeps its date as Dates.formatDate gives it and its time as "15:45".
        assertEquals(Dates.formatDate(day), key.getDate());
        assertEquals("15:45", key.getTime());
        TableView<RoomInteractionReporter> report = lookup("#roomReportTable");
        waitFor(() -> report.getItems().size() == 1);
        assertTrue(report.getItems().get(0).isSuccess());
        closeVisibleDialog();

        startEncoderWithCard();
        fx(() -> table.getSelectionModel().select(key));
        ROBOT.clickOn("#writeCardButton");
        Label verification = ROBOT.from(bean(ViewManager.class).getWriteDialogNode()).lookup("#verificationLabel").query();
        // The label's user data holds the message key, which is compared instead of the localized
        // text.
        waitFor(() -> "pms.card.verification.ok".equals(verification.getUserData()));
        Thread.sleep(500);
        closeVisibleDialog();

        ROBOT.clickOn("#readCardButton");
        Label expires = lookup("#expiresLabel");
        // The read dialog shows the formatted date, three spaces and the time.
        waitFor(() -> (Dates.formatDate(day) + "   15:45").equals(expires.getText()));
        // Looked up under the expiry label's parent, so the room label of the same dialog is
        // found.
        Label room = ROBOT.from(expires.getParent()).lookup("#roomLabel").query();
        assertEquals("102", room.getText());
        closeVisibleDialog();
    }

    @AfterEach
    void tearDown() throws Exception {
        if (encoder != null) {
            // The program's port is restored before the process is stopped; the wait for its exit
            // is capped at five seconds.
            bean(ModbusUtils.class).setPort(programPort);
            encoder.destroy();
            encoder.waitFor(5, TimeUnit.SECONDS);
        }
        // Logs out so the next test starts on the login screen.
        if (LoginController.LOGGED_IN) {
            bean(MainController.class).logout();
            waitFor(() -> ROBOT.lookup("#loginButton").tryQuery().isPresent());
        }
    }

    /** Logs in as the user (password = user name) and opens the temporary keys screen. */
    private static void openTempScreenAs(String user) throws Exception {
        ClientHarness.start();
        UserManager users = bean(UserManager.class);
        // Logs in only when no one is logged in, or when someone else is.
        if (!LoginController.LOGGED_IN || users.getCurrentUser() == null
                || !user.equals(users.getCurrentUser().getUsername())) {
            if (LoginController.LOGGED_IN) {
                bean(MainController.class).logout();
                waitFor(() -> ROBOT.lookup("#loginButton").tryQuery().isPresent());
            }
            // choosing another user clears the password field afterwards, so the user is chosen first
            ComboBox<String> names = lookup("#userNameList");
            // The list must be enabled and hold the user before that user can be selected.
            waitFor(() -> !names.isDisabled() && names.getItems().contains(user));
            fx(() -> names.getSelectionModel().select(user));
            ClientHarness.login(user, user);
            waitFor(() -> LoginController.LOGGED_IN && ROBOT.lookup("#tempNavButton").tryQuery().isPresent());
        }
        // Hides any dialog left open before the temporary keys screen is shown.
        fx(() -> bean(Dialogs.class).hideAll());
        fx(() -> ((Button) lookup("#tempNavButton")).fire());
        waitFor(() -> ROBOT.lookup("#temporaryKeysTable").tryQuery().isPresent());
    }

    /** Starts the card encoder stand-in with a card on its reader as the program's card writer. */
    private void startEncoderWithCard() throws Exception {
        // Skips the test rather than failing it when socat or python3 is missing; the shell
        // command exits with 0 only when both are found.
        assumeTrue(new ProcessBuilder("sh", "-c", "command -v socat && command -v python3").start().waitFor() == 0,
                "socat and python3 are needed");
        // The card the encoder will present holds this text.
        Files.writeString(dir.resolve("card"), "visitor");
        ProcessBuilder builder = new ProcessBuilder("bash", Path.of("..", "stubs", "encoder", "start.sh").toString(),
                "--card-file", dir.resolve("card").toString());
        // The script gets both port paths inside the temporary directory; its output and errors go
        // to encoder.log.
        builder.environment().put("CLIENT_PORT", dir.resolve("client").toString());
        builder.environment().put("DEVICE_PORT", dir.resolve("device").toString());
        builder.redirectErrorStream(true).redirectOutput(dir.resolve("encoder.log").toFile());
        encoder = builder.start();
        // The client path existing shows the encoder is up; a short pause follows before the
        // program is pointed at it.
        waitFor(() -> Files.exists(dir.resolve("client")));
        Thread.sleep(500);
        ModbusUtils modbusUtils = bean(ModbusUtils.class);
        // The program's own port is saved for tearDown, then replaced by the encoder's client
        // path.
        programPort = modbusUtils.getPort();
        modbusUtils.setPort(dir.resolve("client").toString());
    }

    /** Clicks the close button of the dialog on top once it can be clicked. */
    private static void closeVisibleDialog() throws Exception {
        // Only a visible, enabled close button counts, so the button of the dialog on top is the
        // one clicked.
        Predicate<Node> clickable = node -> node.isVisible() && !node.isDisabled();
        waitFor(() -> ROBOT.lookup("#closeButton").match(clickable).tryQuery().isPresent());
        ROBOT.clickOn(ROBOT.lookup("#closeButton").match(clickable).<Node>query());
    }
}
