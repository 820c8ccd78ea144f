/*
 * Drives the running client through its read dialog against the encoder process and the server
 * store. Class setup starts the encoder on a port name the program scans, logs in as recept and
 * opens the Reservations screen. All tests share that encoder and one card file. The card on the
 * reader is set by writing a name to that file and removed by deleting it. Cards are written with
 * the program's own ModbusUtils bean while the read dialog is closed, then read back through
 * #cardReadButton, and the test waits until the dialog's labels show what the server store holds.
 * Each test closes the read dialog and takes the card, so the next one starts with an empty
 * reader.
 */
package com.velvefen.toccata.client.display.card.read;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.TemporaryKey;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.card.CardType;
import com.velvefen.toccata.resources.model.reservation.KeyStatus;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.staff.Staff;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.layout.AnchorPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.server.Store;

/**
 * Reading a card from the program's start: the read dialog of the Reservations screen waits for a
 * card on the card encoder stand-in, reads its id and shows what the stand-in server has for that
 * id in the reader view of its card type.
 */
class CardReadJobTest {

    /** A name that the program's port scan lists, so that it finds the encoder. */
    private static final Path PORT = Path.of("/dev/ttyUSB93");

    @TempDir
    static Path dir;

    /**
     * Stays null if starting the encoder failed. The teardown then skips ending the read loop.
     */
    private static Process encoder;

    @BeforeAll
    static void startEncoderAndOpenReservations() throws Exception {
        encoder = ClientHarness.startEncoder(PORT, dir.resolve("card"));
        ClientHarness.loggedIn("recept", "recept");
        // Waits for the navigation button to exist before using it.
        waitFor(() -> ROBOT.lookup("#rezervacijeNavButton").tryQuery().isPresent());
        // Closes any dialogs left open after login before switching screens.
        fx(() -> bean(Dialogs.class).hideAll());
        // fire runs on the FX thread through fx, unlike the robot clicks used later.
        fx(((Button) lookup("#rezervacijeNavButton"))::fire);
        waitFor(() -> ROBOT.lookup("#reservationsTable").tryQuery().isPresent());
    }

    @AfterAll
    static void stopEncoderAndLogOut() throws Exception {
        if (encoder != null) {
            // Ends the read loop before the encoder goes away.
            fx(() -> bean(CardReaderController.class).endRead());
        }
        ClientHarness.stopEncoder(encoder, PORT);
    }

    @Test
    void cardWrittenForAReservationIsReadAsThatGuests() throws Exception {
        List<Reservation> stored = serverBean(Store.class).reservations;
        TableView<Reservation> table = lookup("#reservationsTable");
        // List.equals compares in order, so this waits until the table shows the stored
        // reservations in the same order.
        waitFor(() -> ids(table.getItems()).equals(ids(stored)));
        // get() fails the test when no reservation in the table has an ACTIVE key.
        Reservation active = table.getItems().stream().filter(r -> r.getKeyStatus() == KeyStatus.ACTIVE).findFirst().get();
        fx(() -> table.getSelectionModel().select(active));
        // The card must be on the reader before the write starts.
        putCard("guest");
        ROBOT.clickOn("#writeCardButton");
        Node writeDialog = bean(ViewManager.class).getWriteDialogNode();
        waitFor(() -> Localization.getMessage("pms.card.verification.ok").equals(text(writeDialog, "#verificationLabel")));
        Button close = ROBOT.from(writeDialog).lookup("#closeButton").queryButton();
        // The close button stays disabled until the dialog allows it, so the wait comes before the
        // click.
        waitFor(() -> !close.isDisabled());
        ROBOT.clickOn(close);

        ROBOT.clickOn("#cardReadButton");
        Node guestView = bean(ViewManager.class).getGuestCardReaderNode();
        waitFor(() -> active.getGuest().toString().equals(text(guestView, "#nameLabel"))
                && active.getRoom().toString().equals(text(guestView, "#roomLabel"))
                && active.getStartDate().toString().equals(text(guestView, "#startDateLabel"))
                && active.getEndDate().toString().equals(text(guestView, "#endDateLabel")));
        assertTrue(readDialog().getChildren().contains(guestView));
        assertEquals(Localization.getMessage("card.read.label.card.details"), message());
        closeReadDialog();
    }

    @Test
    void withoutACardAndForABlankOrUnknownCardTheDialogSaysSo() throws Exception {
        // writeCard ends by taking the card, so the dialog opens with an empty reader.
        writeCard("stranger", 987654321L);

        ROBOT.clickOn("#cardReadButton");
        waitFor(() -> message().equals(Localization.getMessage("card.read.label.place.card.on.holder")));
        // "blank" is never written in this class, so no id was stored for it.
        putCard("blank");
        waitFor(() -> message().equals(Localization.getMessage("card.read.label.no.card.found")));
        takeCard();
        waitFor(() -> message().equals(Localization.getMessage("card.read.label.place.card.on.holder")));
        // a card whose id the server does not know
        putCard("stranger");
        waitFor(() -> message().equals(Localization.getMessage("card.read.label.no.card.found")));
        // An id the server does not know leads to the card service info view, not a reader view.
        assertTrue(readDialog().getChildren().contains(bean(ViewManager.class).getCardServiceInfoNode()));
        closeReadDialog();
    }

    @Test
    void eachCardTypeIsShownInTheReaderViewOfItsType() throws Exception {
        Store store = serverBean(Store.class);
        // get() needs a staff member with each of these card types in the store.
        Staff maid = store.staff.stream().filter(s -> s.getStaffRole().getCardType() == CardType.MAID).findFirst().get();
        Staff admin = store.staff.stream().filter(s -> s.getStaffRole().getCardType() == CardType.ADMIN).findFirst().get();
        TemporaryKey key = store.temporaryKeys.get(0);
        // a stay whose start date is not set yet
        Reservation stay = store.reservations.get(0);
        LocalDate start = stay.getStartDate();
        LocalDate end = stay.getEndDate();
        // as the staff and temporary key screens leave them after writing
        List<Card> cards = List.of(new Card(maid.getUniqueID(), maid, CardType.MAID),
                new Card(admin.getUniqueID(), admin, CardType.ADMIN),
                new Card(key.getInternalID(), null, CardType.TEMP, key.getRoom()),
                new Card(424242L, null, CardType.GUEST, stay));
        // The cards go at the front of the store's list, and the finally block removes them again.
        store.cards.addAll(0, cards);
        try {
            // A start date of null with a fixed end date. The guest view check below expects the
            // end date in ISO form, "2031-01-02".
            stay.setStartDate(null);
            stay.setEndDate(LocalDate.of(2031, 1, 2));
            writeCard("maid", maid.getUniqueID());
            writeCard("admin", admin.getUniqueID());
            writeCard("visitor", key.getInternalID());
            writeCard("undated", 424242L);

            ROBOT.clickOn("#cardReadButton");
            Node staffView = bean(ViewManager.class).getStaffCardReaderNode();
            for (Staff staff : List.of(maid, admin)) {
                // Switching between the two card names swaps the card on the reader without taking
                // it off.
                putCard(staff == maid ? "maid" : "admin");
                // Computed before the wait, so the lambda compares against a fixed string.
                String rooms = rooms(store, staff);
                waitFor(() -> readDialog().getChildren().contains(staffView)
                        && (staff.getFirstName() + " " + staff.getLastName()).equals(text(staffView, "#nameLabel"))
                        && staff.getStaffRole().toString().equals(text(staffView, "#roleLabel"))
                        && rooms.equals(ROBOT.from(staffView).lookup("#roomsAccessTextArea").queryAs(TextArea.class).getText()));
            }

            putCard("visitor");
            Node tempView = bean(ViewManager.class).getTempCardReaderNode();
            waitFor(() -> readDialog().getChildren().contains(tempView)
                    && String.valueOf(key.getRoom().getRoomNumber()).equals(text(tempView, "#roomLabel"))
                    && (key.getDate() + "   " + key.getTime()).equals(text(tempView, "#expiresLabel")));

            putCard("undated");
            Node guestView = bean(ViewManager.class).getGuestCardReaderNode();
            waitFor(() -> readDialog().getChildren().contains(guestView) && "2031-01-02".equals(text(guestView, "#endDateLabel")));
            closeReadDialog();
        } finally {
            // Restores the shared store even when an assertion failed, since later tests use the
            // same server data.
            store.cards.removeAll(cards);
            stay.setStartDate(start);
            stay.setEndDate(end);
        }
    }

    /** The rooms the staff member's card opens, as the staff view lists them. */
    private static String rooms(Store store, Staff staff) {
        // A staff member with no access entry gets an empty set and so an empty string. Rooms keep
        // the store's order. For example, store rooms 101, 102, 103 with access {101, 103} give
        // "101, 103".
        Set<Integer> access = store.staffAccess.getOrDefault(staff.getUniqueID(), Set.of());
        return store.rooms.stream().map(Room::getRoomNumber).filter(access::contains).map(String::valueOf)
                .collect(Collectors.joining(", "));
    }

    /** Writes the id on the named card as a card cycle of the program's card layer does. */
    private static void writeCard(String name, long id) throws Exception {
        putCard(name);
        ModbusUtils modbusUtils = bean(ModbusUtils.class);
        // This is the program's own ModbusUtils bean. Every call in this class runs while the read
        // dialog is closed.
        assertTrue(modbusUtils.connect());
        modbusUtils.writeToAddress(6, 10, 1);
        assertTrue(modbusUtils.writeValue(id) && modbusUtils.writeVerified());
        modbusUtils.disconnect();
        takeCard();
    }

    private static void closeReadDialog() throws Exception {
        Button close = ROBOT.from(bean(ViewManager.class).getKeyRead()).lookup("#closeButton").queryButton();
        ROBOT.clickOn(close);
        // the read loop ends at its next check, at most a second later
        Thread.sleep(1500);
        // The card comes off only after the pause, so the stopped loop does not read it.
        takeCard();
    }

    private static AnchorPane readDialog() {
        return bean(CardReaderController.class).getMainContentPane();
    }

    private static String message() {
        return text(bean(ViewManager.class).getKeyRead(), "#displayMessageLabel");
    }

    private static String text(Node parent, String query) {
        return ROBOT.from(parent).lookup(query).queryAs(Label.class).getText();
    }

    private static List<Integer> ids(List<Reservation> reservations) {
        return reservations.stream().map(Reservation::getId).collect(Collectors.toList());
    }

    private static void putCard(String name) throws Exception {
        // The pause lets the encoder see the new card name.
        Files.writeString(dir.resolve("card"), name);
        Thread.sleep(200);
    }

    private static void takeCard() throws Exception {
        // deleteIfExists raises no error when no card is on the reader.
        Files.deleteIfExists(dir.resolve("card"));
        Thread.sleep(200);
    }
}
