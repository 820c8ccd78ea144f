/*
 * Tests the PMS key dialog end to end, with an encoder process on a serial port name and a
 * receptionist logged in. Each test adds key requests straight into the server's Store and marks
 * them changed, so that the client fetches them. It waits for the main window's badge to match,
 * opens the dialog and works one tab: it puts a named card file, clicks the tab's button and waits
 * for the verification label. It then checks in Store that the request is handled, and that every
 * badge shows the new active counts. The card file exists only while a card is on the reader, and
 * the encoder is stopped once after all tests.
 */
package com.velvefen.toccata.client.display.controllers.key.conc.pms;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.display.controllers.MainController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.card.CardType;
import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.model.keys.KeyRequestType;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.staff.Staff;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.server.Store;

/**
 * PMS key requests from the program's start: the badges count the stand-in server's active
 * requests, the PMS key dialog lists them per tab, and keys are written, read and deleted for them
 * on the card encoder stand-in, after which the requests are handled.
 */
class PmsKeyDialogJobTest {

    /** A name that the program's port scan lists, so that it finds the encoder. */
    private static final Path PORT = Path.of("/dev/ttyUSB94");

    /**
     * Created once for the class, because it is static, and shared by all tests; it holds the
     * "card" file handed to the encoder.
     */
    @TempDir
    static Path dir;

    private static Process encoder;

    @BeforeAll
    static void startEncoderAndLogIn() throws Exception {
        // Starts the encoder before logging in and gives it the card file's path; that file does
        // not exist yet, so the reader starts empty.
        encoder = ClientHarness.startEncoder(PORT, dir.resolve("card"));
        ClientHarness.loggedIn("recept", "recept");
        // The PMS button belongs to a scene only once the main window is built, so dialogs are
        // hidden after that point.
        waitFor(() -> bean(MainController.class).pmsRequestsButton.getScene() != null);
        // Runs on the FX thread and hides any dialog the start left open, so it cannot cover the
        // PMS button.
        fx(() -> bean(Dialogs.class).hideAll());
    }

    @AfterAll
    static void stopEncoderAndLogOut() throws Exception {
        // Ends the encoder process and releases PORT for later runs.
        ClientHarness.stopEncoder(encoder, PORT);
    }

    @Test
    void keysAreWrittenAndDeletedForRequestsWhichAreThenHandledAndCountedNoMore() throws Exception {
        Store store = serverBean(Store.class);
        // The reservation whose IdVault internal ID the write must put on the card; the delete
        // request uses the same one.
        Reservation reservation = store.reservations.get(0);
        KeyIssueRequest write = request(store, KeyRequestType.WRITE, reservation);
        KeyIssueRequest delete = request(store, KeyRequestType.DELETE, reservation);
        PmsKeyDialogController pms = openDialog(store);
        // Items are matched by id, not by identity, and both combo boxes must list their request
        // before any tab is used.
        waitFor(() -> pms.keyWriteRequestComboBox.getItems().stream().anyMatch(k -> k.getId() == write.getId())
                && pms.keyDeleteRequestComboBox.getItems().stream().anyMatch(k -> k.getId() == delete.getId()));

        // A card named "guest" lies on the reader through the whole write and delete.
        putCard("guest");
        // Index 0 is the write tab, 1 is the read tab and 2 is the delete tab.
        selectTab(pms, 0);
        select(pms.keyWriteRequestComboBox, write);
        click(pms, "#writeButton");
        waitFor(() -> Localization.getMessage("pms.card.verification.ok").equals(pms.verificationLabel.getText()));
        // A handled request drops out of active(), so counted() holds only once every badge shows
        // the lower number, or is hidden at 0.
        waitFor(() -> handled(store, write) && counted(store, pms));
        // The card holds the internal ID as a decimal string, for example 17 gives "17".
        assertEquals(String.valueOf(reservation.getIdVault().getInternalID()), cardId());

        selectTab(pms, 2);
        select(pms.keyDeleteRequestComboBox, delete);
        click(pms, "#deleteButton");
        // The delete tab reports through verificationLabel1, not verificationLabel.
        waitFor(() -> Localization.getMessage("pms.card.verification.ok").equals(pms.verificationLabel1.getText()));
        waitFor(() -> handled(store, delete) && counted(store, pms));
        // After the delete, the card's id reads back as "0".
        assertEquals("0", cardId());
        // Closing also takes the card off, so the next test starts with an empty reader.
        closeDialog(pms);
    }

    @Test
    void readTabShowsStaffCardsAndKeepsReadingPastAGuestsCardUntilDone() throws Exception {
        Store store = serverBean(Store.class);
        Reservation reservation = store.reservations.get(0);
        Staff staff = store.staff.get(0);
        // as the reservations and staff screens leave them after writing
        List<Card> cards = List.of(new Card(reservation.getIdVault().getInternalID(), null, CardType.GUEST, reservation),
                new Card(staff.getUniqueID(), staff, staff.getStaffRole().getCardType()));
        // The two cards are put at the front of the list; the finally block removes them, so the
        // other test sees Store's cards as they were.
        store.cards.addAll(0, cards);
        try {
            // Each writeCard puts its named card, writes the id and takes the card off again, so
            // the reader is empty afterwards.
            writeCard("guest", reservation.getIdVault().getInternalID());
            writeCard("staff", staff.getUniqueID());
            // A READ request carries no reservation.
            KeyIssueRequest read = request(store, KeyRequestType.READ, null);
            PmsKeyDialogController pms = openDialog(store);
            waitFor(() -> pms.keyReadRequestComboBox.getItems().stream().anyMatch(k -> k.getId() == read.getId()));
            selectTab(pms, 1);
            select(pms.keyReadRequestComboBox, read);

            putCard("guest");
            click(pms, "#readButton");
            // the guest's card is read at least once (the read tab shows nothing for it)
            Thread.sleep(2000);
            // Overwriting the file with "staff" swaps the card without an empty reader in between.
            putCard("staff");
            // The read tab shows the staff member's toString in nameLabel and the role's toString
            // in roomLabel.
            waitFor(() -> staff.toString().equals(pms.nameLabel.getText())
                    && staff.getStaffRole().toString().equals(pms.roomLabel.getText()));
            // only the read tab can be used while reading
            assertTrue(tabs(pms).get(0).isDisable() && tabs(pms).get(2).isDisable());

            // Done ends the reading loop; until then the write and delete tabs stay disabled, as
            // the wait below checks.
            click(pms, "#doneButton");
            waitFor(() -> handled(store, read) && counted(store, pms)
                    && tabs(pms).stream().noneMatch(Tab::isDisable));
            closeDialog(pms);
        } finally {
            // Runs even when an assertion fails, so the added cards never stay in Store.
            store.cards.removeAll(cards);
        }
    }

    /** A new active request of the type, as a PMS brings it. */
    private static KeyIssueRequest request(Store store, KeyRequestType type, Reservation reservation) {
        // The type is fixed by the constructor; the id comes from Store.next over the ids of the
        // requests already stored.
        KeyIssueRequest request = new KeyIssueRequest(type);
        request.setId(Store.next(store.keyRequests, KeyIssueRequest::getId));
        request.setReservation(reservation);
        request.setWorkStation("FRONT-2");
        // The key coder name includes the id, for example "KC-5" for id 5.
        request.setKeyCoder("KC-" + request.getId());
        store.keyRequests.add(request);
        // Without this mark the client's change polling would not fetch the new request, and no
        // combo box would list it.
        store.changed(KeyIssueRequest.class);
        return request;
    }

    /** Waits for the main window's badge to count the active requests and opens the dialog with the PMS button. */
    private static PmsKeyDialogController openDialog(Store store) throws Exception {
        MainController main = bean(MainController.class);
        // The main badge counts unhandled requests of every type; for example, one WRITE and one
        // DELETE still open must show "2".
        waitFor(() -> String.valueOf(active(store, null)).equals(main.keyRequestNumber.getText())
                && !main.pmsRequestsButton.isDisabled());
        ROBOT.clickOn(main.pmsRequestsButton);
        // The controller bean is fetched before the dialog shows, and the test uses its fields
        // from here on.
        PmsKeyDialogController pms = bean(PmsKeyDialogController.class);
        waitFor(() -> bean(Dialogs.class).getPmsKeyDialog().isVisible());
        return pms;
    }

    /** Whether the main badge and each tab's badge count the server's active requests. */
    private static boolean counted(Store store, PmsKeyDialogController pms) {
        return badge(bean(MainController.class).keyRequestNumber, active(store, null))
                && badge(pms.writeNotificationLabel, active(store, KeyRequestType.WRITE))
                && badge(pms.readNotificationLabel, active(store, KeyRequestType.READ))
                && badge(pms.deleteNotificationLabel, active(store, KeyRequestType.DELETE));
    }

    /** A badge shows its number, or is hidden at 0. */
    private static boolean badge(Label label, long number) {
        // At 0 the label must be hidden and its text is ignored; at 3 it must be visible and read
        // "3".
        return number == 0 ? !label.isVisible() : label.isVisible() && String.valueOf(number).equals(label.getText());
    }

    private static long active(Store store, KeyRequestType type) {
        // A null type counts active requests of all types; otherwise only that type's are counted.
        return store.keyRequests.stream().filter(k -> !k.isHandled() && (type == null || k.getKeyRequestType() == type)).count();
    }

    private static boolean handled(Store store, KeyIssueRequest request) {
        // Compares by id, since Store may hold an equal but separate object.
        return store.keyRequests.stream().anyMatch(k -> k.getId() == request.getId() && k.isHandled());
    }

    private static void select(ComboBox<KeyIssueRequest> comboBox, KeyIssueRequest request) throws Exception {
        // get() throws if the request is not listed, so callers first wait for the combo box to
        // list it.
        fx(() -> comboBox.getSelectionModel().select(
                comboBox.getItems().stream().filter(k -> k.getId() == request.getId()).findFirst().get()));
    }

    /** The write, read and delete tabs. */
    private static List<Tab> tabs(PmsKeyDialogController pms) {
        // Looks the tab pane up by id inside the dialog's container; its tabs come in the order
        // write, read, delete.
        return ((TabPane) pms.containerPane.lookup("#mainTabPane")).getTabs();
    }

    private static void selectTab(PmsKeyDialogController pms, int index) throws Exception {
        fx(() -> ((TabPane) pms.containerPane.lookup("#mainTabPane")).getSelectionModel().select(index));
    }

    private static void click(PmsKeyDialogController pms, String button) {
        // Looks the button up only inside the dialog, so ids used elsewhere in the window cannot
        // be matched.
        ROBOT.clickOn(ROBOT.from(pms.containerPane).lookup(button).queryButton());
    }

    private static void closeDialog(PmsKeyDialogController pms) throws Exception {
        Button close = ROBOT.from(pms.containerPane).lookup("#closeButton").queryButton();
        // Close stays disabled while a card job runs, so the click waits until it is enabled.
        waitFor(() -> !close.isDisabled());
        ROBOT.clickOn(close);
        waitFor(() -> !bean(Dialogs.class).getPmsKeyDialog().isVisible());
        takeCard();
    }

    /** The id on the card on the reader, read by the program's card layer. */
    private static String cardId() {
        ModbusUtils modbusUtils = bean(ModbusUtils.class);
        // The connection must succeed; it is closed again before the id is returned.
        assertTrue(modbusUtils.connect());
        String id = modbusUtils.readCardId();
        modbusUtils.disconnect();
        return id;
    }

    /** Writes the id on the named card as a card cycle of the program's card layer does. */
    private static void writeCard(String name, long id) throws Exception {
        putCard(name);
        ModbusUtils modbusUtils = bean(ModbusUtils.class);
        assertTrue(modbusUtils.connect());
        modbusUtils.writeToAddress(6, 10, 1);
        // The write and the following verification must both succeed before the card is taken off.
        assertTrue(modbusUtils.writeValue(id) && modbusUtils.writeVerified());
        modbusUtils.disconnect();
        takeCard();
    }

    private static void putCard(String name) throws Exception {
        // The file's content names the card, so "guest" and "staff" count as different cards; the
        // 200 ms pause comes before the next step.
        Files.writeString(dir.resolve("card"), name);
        Thread.sleep(200);
    }

    private static void takeCard() throws Exception {
        // deleteIfExists makes taking the card harmless when the reader is already empty.
        Files.deleteIfExists(dir.resolve("card"));
        Thread.sleep(200);
    }
}
