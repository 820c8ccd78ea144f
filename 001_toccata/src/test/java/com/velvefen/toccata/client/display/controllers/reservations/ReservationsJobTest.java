/*
 * Tests the Reservations screen with an encoder process on a serial port name that the client's
 * own port scan finds. Setup logs in as receptionist, hides dialogs and opens the screen. Most
 * tests wait for the table to match Store's reservations in order, then select its first ACTIVE
 * one. Keys are written through the write dialog and checked both in Store's registered cards and
 * on the card itself. One test adds reservations straight into Store and expects them to be
 * written on their own, one card per put. A card is on the reader while the card file exists.
 */
package com.velvefen.toccata.client.display.controllers.reservations;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.client.utils.ReservationsBuffer;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.sectron.Sectron;
import com.velvefen.toccata.resources.model.reservation.KeyStatus;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.vault.IDVault;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.server.Store;

/**
 * The reservations job from the program's start: the card encoder stand-in of stubs/encoder is
 * started on a port that the program's own port scan (PortPicker) finds, and keys are written on
 * it from the Reservations screen.
 */
class ReservationsJobTest {

    /** A name that jssc lists, so that PortPicker finds the encoder; a link in /dev needs root. */
    private static final Path PORT = Path.of("/dev/ttyUSB91");

    /**
     * Created once for the class and shared by all tests; it holds the "card" file handed to the
     * encoder.
     */
    @TempDir
    static Path dir;

    private static Process encoder;

    @BeforeAll
    static void openReservationsScreenWithEncoder() throws Exception {
        // The reader starts empty, because the card file does not exist yet.
        encoder = ClientHarness.startEncoder(PORT, dir.resolve("card"));

        ClientHarness.loggedIn("recept", "recept");
        // Dialogs are hidden only once the navigation button exists, so nothing left open at start
        // remains in front.
        waitFor(() -> ROBOT.lookup("#rezervacijeNavButton").tryQuery().isPresent());
        bean(Dialogs.class).hideAll();
        Button reservations = lookup("#rezervacijeNavButton");
        // Fires the button on the FX thread instead of clicking it.
        fx(reservations::fire);
        waitFor(() -> ROBOT.lookup("#reservationsTable").tryQuery().isPresent());
    }

    @AfterAll
    static void stopEncoderAndLogOut() throws Exception {
        ClientHarness.stopEncoder(encoder, PORT);
    }

    @Test
    void tableIsFilledFromServerAndKeyWrittenForReservationReadsBackFromCard() throws Exception {
        Store store = serverBean(Store.class);
        Reservation active = selectActiveReservationOfTableFilledFromServer();
        // The count before writing, so the wait below needs a new card for this reservation.
        long cards = cardsOf(store, active);
        putCard("guest");
        ROBOT.clickOn("#writeCardButton");
        // Needs both a newly registered card and the verification label reading OK.
        waitFor(() -> cardsOf(store, active) > cards
                && writerLabel("#verificationLabel").equals(Localization.getMessage("pms.card.verification.ok")));
        closeWriteDialog();

        // the card on the reader holds the reservation's key id (the read dialog is CardReadJobTest's)
        ModbusUtils modbusUtils = bean(ModbusUtils.class);
        // Unlike the PMS test, the result of connect is not asserted here.
        modbusUtils.connect();
        String idOnCard = modbusUtils.readCardId();
        modbusUtils.disconnect();
        // Long.parseLong throws if the card returns a non-numeric id; the value then passes
        // through Sectron.clearTopBits before the comparison.
        assertEquals(active.getIdVault().getInternalID(), Sectron.clearTopBits(Long.parseLong(idOnCard)));
    }

    @Test
    void withoutCardOnReaderWriteDialogSaysSoAndNoCardIsRegistered() throws Exception {
        Store store = serverBean(Store.class);
        selectActiveReservationOfTableFilledFromServer();
        // Ensures an empty reader, so the write must fail.
        takeCard();
        // A failed write must register no card, so the count is checked against this value.
        int cards = store.cards.size();

        ROBOT.clickOn("#writeCardButton");
        waitFor(() -> writerLabel("#verificationLabel").equals(Localization.getMessage("pms.card.verificatio.notok")));
        // On a failed write, the card and communication labels show their "not OK" messages as
        // well.
        assertEquals(Localization.getMessage("pms.card.on.holder.missing"), writerLabel("#cardOnHolderLabel"));
        assertEquals(Localization.getMessage("pms.card.communication.notok"), writerLabel("#communicationLabel"));
        assertEquals(cards, store.cards.size());
        closeWriteDialog();

        // with no reservation chosen in the room's list, the write says there is none
        ListView<Reservation> perRoom = lookup("#reservationsByRoomListView");
        // With nothing selected in the room's list, the write has no reservation to use.
        fx(() -> perRoom.getSelectionModel().clearSelection());
        ROBOT.clickOn("#writeCardButton");
        Dialogs dialogs = bean(Dialogs.class);
        // The label is looked up once; the wait below reads its text again on every check.
        Label message = ROBOT.from(dialogs.getMessageDialog()).lookup("#messageLabel").queryAs(Label.class);
        waitFor(() -> dialogs.getMessageDialog().isVisible()
                && Localization.getMessage("global.message.no.such.reservation").equals(message.getText()));
        // Hides the message dialog on the FX thread, so the next test is not covered by it.
        fx(dialogs::hideMessageDialog);
        assertEquals(cards, store.cards.size());
    }

    @Test
    void roomFilterShowsOnlyThatRoomAndClearingItShowsAllRoomsAgain() throws Exception {
        int roomNumber = selectActiveReservationOfTableFilledFromServer().getRoom().getRoomNumber();
        TableView<Reservation> table = lookup("#reservationsTable");
        ListView<Room> rooms = lookup("#roomsByReservationListView");
        ListView<Reservation> perRoom = lookup("#reservationsByRoomListView");
        TextField filter = lookup("#roomFilterTextField");
        // Counts distinct room numbers in the table; more than one is needed so that the filter
        // visibly narrows the list.
        long allRooms = table.getItems().stream().map(r -> r.getRoom().getRoomNumber()).distinct().count();
        assertTrue(allRooms > 1);

        fx(filter::clear);
        // Typing the number and pressing ENTER applies the filter.
        ROBOT.clickOn(filter).write(String.valueOf(roomNumber)).type(KeyCode.ENTER);
        waitFor(() -> rooms.getItems().size() == 1 && rooms.getItems().get(0).getRoomNumber() == roomNumber
                && !perRoom.getItems().isEmpty()
                && perRoom.getItems().stream().allMatch(r -> r.getRoom().getRoomNumber() == roomNumber));

        fx(filter::clear);
        // An empty filter followed by ENTER shows every room again, as many as the table has.
        ROBOT.clickOn(filter).type(KeyCode.ENTER);
        waitFor(() -> rooms.getItems().size() == allRooms);
    }

    @Test
    void newActiveReservationsAreQueuedAndWrittenOneAfterAnotherAsCardsArePut() throws Exception {
        Store store = serverBean(Store.class);
        // A card lies on the reader before the reservations arrive, so the first write can start
        // at once.
        putCard("first");
        // The first and second reservations start today; the future one starts in three days.
        Reservation first = reservation(store, 0, 1, 102, 0);
        Reservation future = reservation(store, 1, 2, 104, 3);
        Reservation second = reservation(store, 2, 3, 201, 0);
        try {
            // as a PMS brings them: the client hears of them through its change polling
            store.reservations.addAll(List.of(first, future, second));
            store.changed(Reservation.class);

            // No button is clicked here: the write starts once the client fetches the new
            // reservations.
            waitFor(() -> written(store, first));
            // the next key waits until the written card is taken off the reader
            Thread.sleep(2500);
            // The second card must not be written while the first card is still on the reader.
            assertFalse(written(store, second));
            takeCard();
            // Waits for the write dialog to report an empty reader before the next card is put.
            waitFor(() -> writerLabel("#cardOnHolderLabel").equals(Localization.getMessage("pms.card.on.holder.missing")));
            putCard("second");
            waitFor(() -> written(store, second));
            // The write dialog closes on its own once the queue is empty.
            waitFor(() -> !bean(Dialogs.class).getCardWriteDialog().isVisible());
            assertFalse(ReservationsBuffer.isAnyLeftUnfinished());
            // A reservation that starts later is not written.
            assertFalse(written(store, future));
        } finally {
            // Removes the three reservations and their cards and marks the change, so that the
            // client drops them again.
            store.reservations.removeAll(List.of(first, future, second));
            store.cards.removeIf(c -> c.getReservation() != null
                    && List.of(first.getId(), future.getId(), second.getId()).contains(c.getReservation().getId()));
            store.changed(Reservation.class);
        }
    }

    /**
     * The n-th (from 0) new reservation, not yet stored: of the stored guest in the room, from the
     * given day (from today) for two days.
     */
    private static Reservation reservation(Store store, int n, int guestId, int roomNumber, int startDay) {
        // None of the three is stored yet, so nextInternalID stays the same and n keeps them
        // apart; n = 0, 1, 2 gives next, next+1, next+2.
        long internalID = store.nextInternalID() + n;
        // The stay ends two days after startDay.
        Reservation reservation = new Reservation(store.guest(guestId).get(), store.room(roomNumber),
                LocalDate.now().plusDays(startDay), LocalDate.now().plusDays(startDay + 2), new IDVault(internalID, "EXT-" + internalID));
        // The id is offset by n in the same way as the internal ID.
        reservation.setId((int) Store.next(store.reservations, Reservation::getId) + n);
        // Store.keyStatus sets the key status from the reservation built so far.
        reservation.setKeyStatus(Store.keyStatus(reservation));
        return reservation;
    }

    /** Waits for the table to hold the server's reservations, in its order, and selects an ACTIVE one. */
    private static Reservation selectActiveReservationOfTableFilledFromServer() throws Exception {
        List<Reservation> stored = serverBean(Store.class).reservations;
        TableView<Reservation> table = lookup("#reservationsTable");
        // Compares the id lists in order, so a table that holds the right rows in another order
        // does not pass yet.
        waitFor(() -> ids(table.getItems()).equals(ids(stored)));
        // get() throws if the table has no ACTIVE reservation.
        Reservation active = table.getItems().stream().filter(r -> r.getKeyStatus() == KeyStatus.ACTIVE).findFirst().get();
        fx(() -> table.getSelectionModel().select(active));
        return active;
    }

    private static long cardsOf(Store store, Reservation reservation) {
        // Counts Store's cards that belong to this reservation, skipping cards without a
        // reservation.
        return store.cards.stream().filter(c -> c.getReservation() != null && c.getReservation().getId() == reservation.getId()).count();
    }

    private static void closeWriteDialog() throws Exception {
        Button close = ROBOT.from(bean(ViewManager.class).getWriteDialogNode()).lookup("#closeButton").queryButton();
        // The dialog must be showing and its Close button enabled, since Close stays disabled
        // while a write runs.
        waitFor(() -> bean(Dialogs.class).getCardWriteDialog().isVisible() && !close.isDisabled());
        ROBOT.clickOn(close);
        waitFor(() -> !bean(Dialogs.class).getCardWriteDialog().isVisible());
    }

    /** Whether the server has a card registered for the reservation with its key id. */
    private static boolean written(Store store, Reservation reservation) {
        // The card must carry the reservation's internal ID and also point to that reservation.
        return store.cards.stream().anyMatch(c -> c.getCardId() == reservation.getIdVault().getInternalID()
                && c.getReservation() != null && c.getReservation().getId() == reservation.getId());
    }

    private static List<Integer> ids(List<Reservation> reservations) {
        return reservations.stream().map(Reservation::getId).collect(Collectors.toList());
    }

    private static String writerLabel(String query) {
        // String.valueOf turns a null label text into "null", so callers can call equals on the
        // result.
        return String.valueOf(ROBOT.from(bean(ViewManager.class).getWriteDialogNode()).lookup(query).queryAs(Label.class).getText());
    }

    private static void putCard(String name) throws Exception {
        // The file's content names the card; the 200 ms pause comes before the next step.
        Files.writeString(dir.resolve("card"), name);
        Thread.sleep(200);
    }

    private static void takeCard() throws Exception {
        // deleteIfExists makes taking the card harmless when the reader is already empty.
        Files.deleteIfExists(dir.resolve("card"));
        Thread.sleep(200);
    }
}
