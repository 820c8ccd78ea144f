/*
 * Stand-in for the hotel server: rooms, room groups, parameters and their values, schedules.
 */
package stub.server;

import static stub.server.Json.FEEDBACK;
import static stub.server.Json.GSON;
import static stub.server.Json.JACKSON;

import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.properties.ParameterType;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.grouping.RoomGroupDTO;
import com.velvefen.toccata.resources.model.room.status.Availability;
import com.velvefen.toccata.resources.quartz.CronTriggerDTO;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.quartz.CronTrigger;
import org.quartz.TriggerKey;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Serves the rooms, room groups, parameter definitions and values, and schedule triggers held in
 * the shared Store, answering each request with a JSON string. Each endpoint writes with Gson or
 * Jackson to match how the client reads that body. The availability and cleanliness handlers
 * change the stored Room in place and then push it through UpdateSockets. The three settings
 * endpoints pick their target rooms in different ways, and each passes them to write, which has
 * the Store write the value, pushes the rooms' parameters and returns the per-room reports through
 * the FEEDBACK serializer.
 */
@RestController
public class RoomController {

    private final Store store;
    private final UpdateSockets updates;

    public RoomController(Store store, UpdateSockets updates) {
        this.store = store;
        this.updates = updates;
    }

    /**
     * Jackson here, so dates go out as ISO text, while the single-room endpoint below uses Gson.
     */
    @GetMapping("/rooms")
    public String rooms() throws JsonProcessingException {
        return JACKSON.writeValueAsString(store.rooms);
    }

    /**
     * A room number the Store does not hold gives a null room, which Gson writes as "null".
     */
    @GetMapping("/rooms/number/{roomNumber}")
    public String room(@PathVariable int roomNumber) {
        return GSON.toJson(store.room(roomNumber));
    }

    @GetMapping("/rooms/available")
    public String availableRooms() {
        return GSON.toJson(store.rooms.stream().filter(r -> r.getAvailability() == Availability.UNASIGNED).collect(Collectors.toList()));
    }

    /**
     * The reply is whatever UpdateSockets.roomsUpdate builds from every stored room.
     */
    @GetMapping("/rooms/properies")
    public String roomProperties() {
        return GSON.toJson(updates.roomsUpdate(store.rooms));
    }

    /**
     * Only the room number and availability of the sent room are used. The stored Room is changed
     * in place, so every later read of store.rooms sees the change, and only that one room is
     * pushed.
     */
    @PostMapping("/rooms/availability")
    public String availability(@RequestBody String body) {
        Room sent = GSON.fromJson(body, Room.class);
        Room room = store.room(sent.getRoomNumber());
        room.setAvailability(sent.getAvailability());
        updates.pushRooms(List.of(room));
        return "true";
    }

    @PostMapping("/rooms/cleanliness")
    public String cleanliness(@RequestBody String body) {
        Room sent = GSON.fromJson(body, Room.class);
        Room room = store.room(sent.getRoomNumber());
        room.setCleanliness(sent.getCleanliness());
        updates.pushRooms(List.of(room));
        return "true";
    }

    @GetMapping("/rooms/groups")
    public String groups() throws JsonProcessingException {
        return JACKSON.writeValueAsString(store.roomGroups);
    }

    /** Answers with all groups, the new one among them. */
    @PostMapping("/rooms/groups")
    public String createGroup(@RequestBody String body) throws JsonProcessingException {
        RoomGroupDTO group = GSON.fromJson(body, RoomGroupDTO.class);
        if (group.getRoomNumbers() == null) group.setRoomNumbers(new int[0]);
        store.roomGroups.add(Store.with(group, "id", Store.next(store.roomGroups, RoomGroupDTO::getId)));
        return groups();
    }

    /**
     * The id from the path overrides any id in the body. An id that matches no group replaces
     * nothing and still answers with all groups.
     */
    @PostMapping("/rooms/groups/{id}")
    public String updateGroup(@PathVariable int id, @RequestBody String body) throws JsonProcessingException {
        RoomGroupDTO group = Store.with(GSON.fromJson(body, RoomGroupDTO.class), "id", id);
        store.roomGroups.replaceAll(g -> g.getId() == id ? group : g);
        return groups();
    }

    @DeleteMapping("/rooms/groups/{id}")
    public String deleteGroup(@PathVariable int id) {
        return String.valueOf(store.roomGroups.removeIf(g -> g.getId() == id));
    }

    @GetMapping("/parameters/uniques")
    public String parameters() {
        return GSON.toJson(store.parameters);
    }

    /**
     * Read-only parameters are left out: only EDITABLE and READABLE_EDITABLE pass the filter.
     */
    @GetMapping("/parameters/editable")
    public String editableParameters() {
        return GSON.toJson(store.parameters.stream()
                .filter(p -> p.getParameterType() == ParameterType.EDITABLE || p.getParameterType() == ParameterType.READABLE_EDITABLE)
                .collect(Collectors.toList()));
    }

    /** All values of the rooms that have a controller, keyed by PLCinfo.toString() as the client reads them. */
    @GetMapping("/parameters/values")
    public String values() throws JsonProcessingException {
        // A LinkedHashMap keeps the JSON keys in the order of store.rooms. A room with a
        // controller but no stored values is written with a null map, and two rooms with the same
        // PLCinfo text keep only the later one.
        Map<String, Map<String, String>> values = new LinkedHashMap<>();
        store.rooms.stream().filter(r -> r.getPlcinfo() != null && r.getPlcinfo().plcInstalled())
                .forEach(r -> values.put(r.getPlcinfo().toString(), store.values.get(r.getRoomNumber())));
        return JACKSON.writeValueAsString(values);
    }

    /**
     * The body is a Room, and only its number is read. An unknown room or parameter name gives an
     * empty string.
     */
    @PostMapping("/parameters/value/{name}")
    public String value(@PathVariable String name, @RequestBody String body) {
        Room room = GSON.fromJson(body, Room.class);
        return store.values.getOrDefault(room.getRoomNumber(), new HashMap<>()).getOrDefault(decode(name), "");
    }

    @GetMapping("/parameters/{name}/global")
    public String globalValue(@PathVariable String name) {
        return store.globalValues.getOrDefault(decode(name), "");
    }

    @GetMapping("/parameters/triggers")
    public String triggers() throws JsonProcessingException {
        return JACKSON.writeValueAsString(store.triggers);
    }

    /**
     * An id that matches no parameter leaves name null; equals(null) is false for every trigger,
     * so the reply is an empty list.
     */
    @GetMapping("/parameters/{parameterId}/triggers")
    public String triggers(@PathVariable int parameterId) throws JsonProcessingException {
        String name = store.parameters.stream().filter(p -> Objects.equals(p.getId(), parameterId)).map(RegularParameterDto::getName).findFirst().orElse(null);
        return JACKSON.writeValueAsString(store.triggers.stream().filter(t -> t.getParameterName().equals(name)).collect(Collectors.toList()));
    }

    @PostMapping("/settings/single/{name}/{value}")
    public String writeSingle(@PathVariable String name, @PathVariable String value, @RequestBody String body) {
        return write(decode(name), value, List.of(GSON.fromJson(body, Room.class)));
    }

    /**
     * The value goes to every room with an installed controller, and only afterwards is it
     * recorded as the global value.
     */
    @PostMapping("/settings/global/{name}/{value}")
    public String writeGlobal(@PathVariable String name, @PathVariable String value) {
        String response = write(decode(name), value, store.rooms.stream()
                .filter(r -> r.getPlcinfo() != null && r.getPlcinfo().plcInstalled()).collect(Collectors.toList()));
        store.globalValues.put(decode(name), value);
        return response;
    }

    /** The body names the groups (a JSON array); the value comes before the name in this path. */
    @PostMapping("/settings/groups/{value}/{name}")
    public String writeGroups(@PathVariable String value, @PathVariable String name, @RequestBody String body) {
        List<String> groupNames = GSON.fromJson(body, new TypeToken<List<String>>() {}.getType());
        // Rooms that appear in several named groups are written once: groups holding 101,102 and
        // 102,103 give 101,102,103. Numbers with no stored room are dropped.
        return write(decode(name), value, store.roomGroups.stream().filter(g -> groupNames.contains(g.getName()))
                .flatMap(g -> Arrays.stream(ArrayUtils.toObject(g.getRoomNumbers()))).distinct()
                .map(store::room).filter(Objects::nonNull).collect(Collectors.toList()));
    }

    @PostMapping("/settings/schedule")
    public String schedule(@RequestBody String body) throws JsonProcessingException {
        Map<String, String> schedule = JACKSON.readValue(body, new TypeReference<Map<String, String>>() {});
        // The trigger key is built from the three body fields, so "cron: 0 0 6 * * ? value: 21"
        // with group "parameter global: <name>". A missing field shows up as the text "null".
        store.triggers.add(new CronTriggerDTO(new TriggerKey("cron: " + schedule.get("cronExpression") + " value: " + schedule.get("value"),
                "parameter global: " + schedule.get("parameterName"))));
        store.changed(CronTrigger.class);
        return "true";
    }

    /** The body is the trigger's key string as plain text. */
    @PostMapping("/settings/unschedule")
    public String unschedule(@RequestBody String body) {
        // trim lets a plain-text body that ends in a newline still match the stored key string.
        boolean removed = store.triggers.removeIf(t -> t.getTriggerKeyString().equals(body.trim()));
        store.changed(CronTrigger.class);
        return String.valueOf(removed);
    }

    /**
     * The rooms are looked up again by number before the push, because writeSingle passes a Room
     * parsed from the body rather than the stored one. Rooms the Store does not hold are not
     * pushed, though they still reach writeParameter.
     */
    private String write(String name, String value, List<Room> rooms) {
        List<RoomInteractionReporter> reports = store.writeParameter(name, value, rooms);
        updates.pushParameters(rooms.stream().map(r -> store.room(r.getRoomNumber())).filter(Objects::nonNull).collect(Collectors.toList()));
        return FEEDBACK.toJson(reports, new TypeToken<List<RoomInteractionReporter>>() {}.getType());
    }

    /** Parameter names come form-encoded (a space as '+'). */
    private static String decode(String name) {
        // Only '+' is turned back into a space, so "Set+point" becomes "Set point". A literal plus
        // in a name cannot be sent this way.
        return name.replace('+', ' ');
    }
}
