/*
 * Stand-in for the hotel server: staff, their access to rooms (whitelists) and temporary keys.
 */
package stub.server;

import static stub.server.Json.FEEDBACK;
import static stub.server.Json.GSON;

import com.velvefen.toccata.resources.model.TemporaryKey;
import com.velvefen.toccata.resources.model.WhiteList;
import com.velvefen.toccata.resources.model.card.CardType;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.staff.Staff;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class StaffController {

    private static final Type REPORTS = new TypeToken<List<RoomInteractionReporter>>() {}.getType();

    private final Store store;

    public StaffController(Store store) {
        this.store = store;
    }

    @GetMapping("/staff")
    public String staff() {
        return GSON.toJson(store.staff);
    }

    /** A staff member with id 0 is new and gets an id and a card id (uniqueID); one with an id replaces the stored one. */
    @PostMapping("/staff/add")
    public String addStaff(@RequestBody String body) {
        Staff staff = GSON.fromJson(body, Staff.class);
        if (staff.getId() == 0) {
            staff = Store.with(staff, "id", Store.next(store.staff, Staff::getId));
            staff = Store.with(staff, "uniqueID", Store.next(store.staff, Staff::getUniqueID));
            store.staff.add(staff);
        } else {
            Staff edited = staff;
            store.staff.replaceAll(s -> s.getId() == edited.getId() ? edited : s);
        }
        store.changed(Staff.class);
        return "true";
    }

    @DeleteMapping("/staff/{id}")
    public String deleteStaff(@PathVariable int id) {
        Staff staff = store.staff.stream().filter(s -> s.getId() == id).findFirst().orElse(null);
        if (staff == null) return "false";
        store.staff.remove(staff);
        store.staffAccess.remove(staff.getUniqueID());
        store.cards.removeIf(c -> c.getStaff() != null && c.getStaff().getUniqueID() == staff.getUniqueID());
        store.refreshCardSpace();
        store.changed(Staff.class);
        return "true";
    }

    /** A staff member's key is lost: the cards written for them are forgotten. */
    @GetMapping("/staff/reinit/{uniqueID}")
    public String lostKey(@PathVariable long uniqueID) {
        store.cards.removeIf(c -> c.getStaff() != null && c.getStaff().getUniqueID() == uniqueID);
        return "true";
    }

    /** The rooms the staff member's card opens. */
    @GetMapping("/staff/access/id/{uniqueID}")
    public String access(@PathVariable long uniqueID) {
        Set<Integer> roomNumbers = store.staffAccess.getOrDefault(uniqueID, Set.of());
        return GSON.toJson(store.rooms.stream().filter(r -> roomNumbers.contains(r.getRoomNumber())).collect(Collectors.toList()));
    }

    /** Adds rooms to staff members' access; a room whose controller holds 30 staff cards already refuses. */
    @PostMapping("/staff/update/multiple")
    public String addAccess(@RequestBody String body) {
        List<WhiteList> whiteLists = GSON.fromJson(body, new TypeToken<List<WhiteList>>() {}.getType());
        List<RoomInteractionReporter> reports = whiteLists.stream().map(w -> {
            Room room = store.room(w.getRoom().getRoomNumber());
            Set<Integer> access = store.staffAccess.computeIfAbsent(w.getUniqueID(), uid -> ConcurrentHashMap.newKeySet());
            boolean full = room != null && !access.contains(room.getRoomNumber()) && room.getFreeCardSpace() >= GuestController.CARD_SPACE;
            if (Store.online(room) && !full) {
                access.add(room.getRoomNumber());
                store.refreshCardSpace();
            }
            return store.report(w.getRoom().getRoomNumber(), !full, full ? "global.message.key.memory.full" : "");
        }).collect(Collectors.toList());
        store.changed(Staff.class);
        return FEEDBACK.toJson(reports, REPORTS);
    }

    @PostMapping("/staff/delete/multiple")
    public String removeAccess(@RequestBody String body) {
        List<WhiteList> whiteLists = GSON.fromJson(body, new TypeToken<List<WhiteList>>() {}.getType());
        List<RoomInteractionReporter> reports = whiteLists.stream().map(w -> {
            Room room = store.room(w.getRoom().getRoomNumber());
            if (Store.online(room)) {
                store.staffAccess.getOrDefault(w.getUniqueID(), ConcurrentHashMap.newKeySet()).remove(room.getRoomNumber());
                store.refreshCardSpace();
            }
            return store.report(w.getRoom().getRoomNumber(), true, "");
        }).collect(Collectors.toList());
        store.changed(Staff.class);
        return FEEDBACK.toJson(reports, REPORTS);
    }

    @GetMapping("/temp")
    public String temporaryKeys() {
        return GSON.toJson(store.temporaryKeys);
    }

    /** Stores the key with an id, a card id (internalID) and the stored room, and reports on writing it to the room. */
    @PostMapping("/temp/add")
    public String addTemporaryKey(@RequestBody String body) {
        TemporaryKey key = GSON.fromJson(body, TemporaryKey.class);
        Room room = key.getRoom() == null ? null : store.room(key.getRoom().getRoomNumber());
        if (room == null) return "[]";
        key = Store.with(key, "id", Store.next(store.temporaryKeys, TemporaryKey::getId));
        key = Store.with(key, "internalID", store.nextInternalID());
        key = Store.with(key, "room", room);
        boolean written = Store.online(room);
        if (written) store.temporaryKeys.add(key);
        store.changed(TemporaryKey.class);
        return FEEDBACK.toJson(List.of(store.report(room.getRoomNumber(), true, "")), REPORTS);
    }

    /** Answers with the message the client shows. */
    @PostMapping("/temp/edit")
    public String editTemporaryKey(@RequestBody String body) {
        TemporaryKey sent = GSON.fromJson(body, TemporaryKey.class);
        TemporaryKey edited = sent.getRoom() == null ? sent : Store.with(sent, "room", store.room(sent.getRoom().getRoomNumber()));
        boolean found = store.temporaryKeys.stream().anyMatch(k -> k.getId() == edited.getId());
        store.temporaryKeys.replaceAll(k -> k.getId() == edited.getId() ? edited : k);
        store.changed(TemporaryKey.class);
        return found ? "feedback.table.label.sucessful" : "feedback.table.label.unsucessful";
    }

    @PostMapping("/temp/delete")
    public String deleteTemporaryKey(@RequestBody String body) {
        TemporaryKey key = GSON.fromJson(body, TemporaryKey.class);
        boolean removed = store.temporaryKeys.removeIf(k -> k.getId() == key.getId());
        store.cards.removeIf(c -> c.getType() == CardType.TEMP && c.getCardId() == key.getInternalID());
        store.changed(TemporaryKey.class);
        int roomNumber = key.getRoom() == null ? 0 : key.getRoom().getRoomNumber();
        return FEEDBACK.toJson(List.of(store.report(roomNumber, removed, removed ? "" : "global.message.failed")), REPORTS);
    }
}
