/*
 * Stand-in for the hotel server: guests, reservations, lost guest keys and key cards.
 */
package stub.server;

import static stub.server.Json.FEEDBACK;
import static stub.server.Json.GSON;

import com.velvefen.toccata.resources.model.Guest;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.reservation.KeyStatus;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.status.Availability;
import com.velvefen.toccata.resources.model.vault.IDVault;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class GuestController {

    /** Cards a room's controller holds at most (the client's own limit for staff cards). */
    static final int CARD_SPACE = 30;

    private final Store store;
    private final UpdateSockets updates;

    public GuestController(Store store, UpdateSockets updates) {
        this.store = store;
        this.updates = updates;
    }

    @GetMapping("/guests")
    public String guests() {
        return GSON.toJson(store.guests);
    }

    @GetMapping("/guests/{id}")
    public String guest(@PathVariable int id) {
        return GSON.toJson(store.guest(id).orElse(null));
    }

    /** A guest with id 0 is new; one with an id replaces the stored one (and in its reservations). */
    @PostMapping("/guests/add")
    public String addGuest(@RequestBody String body) {
        Guest guest = GSON.fromJson(body, Guest.class);
        if (guest.getId() == 0) {
            store.guests.add(Store.with(guest, "id", Store.next(store.guests, Guest::getId)));
        } else {
            store.guests.replaceAll(g -> g.getId() == guest.getId() ? guest : g);
            store.reservations.stream().filter(r -> r.getGuest() != null && r.getGuest().getId() == guest.getId())
                    .forEach(r -> r.setGuest(guest));
            store.changed(Reservation.class);
        }
        store.changed(Guest.class);
        return "true";
    }

    @DeleteMapping("/guests/{id}")
    public String deleteGuest(@PathVariable int id) {
        boolean removed = store.guests.removeIf(g -> g.getId() == id);
        store.changed(Guest.class);
        return String.valueOf(removed);
    }

    /** Reservation dates as "yyMMdd" (the client reads this list with its date adapter). */
    @GetMapping("/reservations")
    public String reservations() {
        return GSON.toJson(store.reservations);
    }

    /**
     * The reservation that holds the room now or later, or null when the room is free. One
     * object without dates: the callers that rent a room and write a guest's card read it with
     * a plain Gson. (The room-filter list on the Reservations screen, which wants an array, is
     * also filled locally by the client.)
     */
    @GetMapping("/reservations/room/{roomNumber}")
    public String reservationOfRoom(@PathVariable int roomNumber) {
        return store.reservations.stream()
                .filter(r -> r.getRoom() != null && r.getRoom().getRoomNumber() == roomNumber && r.getKeyStatus() != KeyStatus.EXPIRED)
                .min((a, b) -> Boolean.compare(a.getKeyStatus() != KeyStatus.ACTIVE, b.getKeyStatus() != KeyStatus.ACTIVE))
                .map(r -> withoutDates(r).toString()).orElse("null");
    }

    /** Without dates: the client reads this list with a plain Gson. */
    @GetMapping("/reservations/guest/{guestId}")
    public String reservationsOfGuest(@PathVariable int guestId) {
        JsonArray reservations = new JsonArray();
        store.reservations.stream().filter(r -> r.getGuest() != null && r.getGuest().getId() == guestId)
                .forEach(r -> reservations.add(withoutDates(r)));
        return reservations.toString();
    }

    /** The card id for the next reservation. */
    @GetMapping("/reservations/latestid")
    public String latestId() {
        return String.valueOf(store.nextInternalID());
    }

    /**
     * Stores the reservation with the stored guest and room; its key status follows from its
     * dates, and a room rented from today on becomes assigned.
     */
    @PostMapping("/reservations/add")
    public String addReservation(@RequestBody String body) {
        Reservation reservation = GSON.fromJson(body, Reservation.class);
        Room room = reservation.getRoom() == null ? null : store.room(reservation.getRoom().getRoomNumber());
        if (room == null || reservation.getGuest() == null) return "false";
        reservation.setId((int) Store.next(store.reservations, Reservation::getId));
        reservation.setRoom(room);
        store.guest(reservation.getGuest().getId()).ifPresent(reservation::setGuest);
        IDVault vault = reservation.getIdVault() == null ? new IDVault(store.nextInternalID()) : reservation.getIdVault();
        vault.setId(Store.next(store.reservations, r -> r.getIdVault().getId()));
        reservation.setIdVault(vault);
        reservation.setKeyStatus(Store.keyStatus(reservation));
        store.reservations.add(reservation);
        if (reservation.getKeyStatus() == KeyStatus.ACTIVE) {
            room.setAvailability(Availability.ASSIGNED);
            updates.pushRooms(List.of(room));
        }
        store.changed(Reservation.class);
        return "true";
    }

    /** Writes a reservation whose key is in ERROR to its room again. */
    @PostMapping("/reservations/activate/{id}")
    public String activate(@PathVariable int id) {
        Optional<Reservation> found = store.reservations.stream().filter(r -> r.getId() == id).findFirst();
        if (found.isEmpty()) return "[]";
        Reservation reservation = found.get();
        boolean written = Store.online(store.room(reservation.getRoom().getRoomNumber()));
        if (written) reservation.setKeyStatus(Store.keyStatus(reservation));
        store.changed(Reservation.class);
        RoomInteractionReporter report = store.report(reservation.getRoom().getRoomNumber(), written, "");
        return FEEDBACK.toJson(List.of(report), new TypeToken<List<RoomInteractionReporter>>() {}.getType());
    }

    /**
     * A guest's key is lost: its cards are forgotten and the key is out of the room (ERROR) until
     * it is activated again. The key is the reservation's externalID, or the number of the room it
     * holds (the two callers send one or the other).
     */
    @DeleteMapping("/whitelists/{key}")
    public String lostKey(@PathVariable String key) {
        Optional<Reservation> found = store.reservations.stream()
                .filter(r -> key.equals(r.getIdVault().getExternalID())
                        || (r.getRoom() != null && key.equals(String.valueOf(r.getRoom().getRoomNumber())) && r.getKeyStatus() != KeyStatus.EXPIRED))
                .findFirst();
        found.ifPresent(r -> {
            store.cards.removeIf(c -> c.getReservation() != null && c.getReservation().getId() == r.getId());
            r.setKeyStatus(KeyStatus.ERROR);
            store.changed(Reservation.class);
        });
        return String.valueOf(found.isPresent());
    }

    /** Free card places in the room (by its id): what staff cards and unexpired reservations leave. */
    @GetMapping("/whitelists/availablespace/{roomId}")
    public String availableSpace(@PathVariable int roomId) {
        Room room = store.rooms.stream().filter(r -> r.getId() == roomId).findFirst().orElse(null);
        if (room == null) return "0";
        long reserved = store.reservations.stream()
                .filter(r -> r.getRoom() != null && r.getRoom().getRoomNumber() == room.getRoomNumber() && r.getKeyStatus() != KeyStatus.EXPIRED)
                .count();
        return String.valueOf(Math.max(0, CARD_SPACE - room.getFreeCardSpace() - reserved));
    }

    /** A card written on the desk reader. */
    @PostMapping("/cards/add")
    public String addCard(@RequestBody String body) {
        Card card = GSON.fromJson(body, Card.class);
        card.setId((int) Store.next(store.cards, Card::getId));
        store.cards.add(0, card);
        return "true";
    }

    /**
     * The cards written with this id, newest first, holding the stored reservation, room and staff
     * member. Reservation dates as "yyMMdd": the read-card dialog reads them with its date adapter.
     */
    @GetMapping("/cards/cardId/{cardId}")
    public String cards(@PathVariable long cardId) {
        List<Card> cards = store.cards.stream().filter(c -> c.getCardId() == cardId).collect(Collectors.toList());
        for (Card card : cards) {
            if (card.getReservation() != null) {
                store.reservations.stream().filter(r -> r.getId() == card.getReservation().getId()).findFirst().ifPresent(card::setReservation);
            }
            if (card.getRoom() != null && store.room(card.getRoom().getRoomNumber()) != null) {
                card.setRoom(store.room(card.getRoom().getRoomNumber()));
            }
            if (card.getStaff() != null) {
                store.staffByUniqueID(card.getStaff().getUniqueID()).ifPresent(card::setStaff);
            }
        }
        return GSON.toJson(cards);
    }

    static JsonObject withoutDates(Reservation reservation) {
        JsonObject tree = GSON.toJsonTree(reservation).getAsJsonObject();
        tree.remove("startDate");
        tree.remove("endDate");
        return tree;
    }
}
