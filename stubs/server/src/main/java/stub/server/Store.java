/*
 * Stand-in for the hotel server: the in-memory store, seeded from seed.json at start.
 */
package stub.server;

import static stub.server.Json.GSON;

import com.velvefen.toccata.resources.dispatcher.UpdateCollector;
import com.velvefen.toccata.resources.model.Guest;
import com.velvefen.toccata.resources.model.TemporaryKey;
import com.velvefen.toccata.resources.model.alarm.Alarm;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.client.settings.ClientSettings;
import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.model.log.Log;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.reporting.feedback.BACNetFeedback;
import com.velvefen.toccata.resources.model.reservation.KeyStatus;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.grouping.RoomGroupDTO;
import com.velvefen.toccata.resources.model.settings.GeneralSettings;
import com.velvefen.toccata.resources.model.staff.Staff;
import com.velvefen.toccata.resources.model.user.User;
import com.velvefen.toccata.resources.quartz.CronTriggerDTO;
import com.velvefen.toccata.resources.util.date.DateTimeUtils;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.quartz.CronTrigger;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

/**
 * Everything the stand-in knows: what seed.json holds at start, and then what the client posts.
 * Rooms, guests and staff referred to by other entities are resolved to the stored ones, so the
 * client gets full objects back.
 */
@Component
public class Store {

    public final List<User> users = new CopyOnWriteArrayList<>();
    public final List<Room> rooms = new CopyOnWriteArrayList<>();
    public final List<RegularParameterDto> parameters = new CopyOnWriteArrayList<>();
    /** Parameter values (raw text, as written) by room number, then parameter name. */
    public final Map<Integer, HashMap<String, String>> values = new ConcurrentHashMap<>();
    /** The value last written for all rooms, by parameter name. */
    public final Map<String, String> globalValues = new ConcurrentHashMap<>();
    public final List<Staff> staff = new CopyOnWriteArrayList<>();
    /** The room numbers each staff member's card opens, by the staff uniqueID. */
    public final Map<Long, Set<Integer>> staffAccess = new ConcurrentHashMap<>();
    public final List<Guest> guests = new CopyOnWriteArrayList<>();
    public final List<Reservation> reservations = new CopyOnWriteArrayList<>();
    public final List<TemporaryKey> temporaryKeys = new CopyOnWriteArrayList<>();
    public final List<Alarm> alarms = new CopyOnWriteArrayList<>();
    public final List<Log> logs = new CopyOnWriteArrayList<>();
    /** Newest first, so a card id written again answers with its latest card. */
    public final List<Card> cards = new CopyOnWriteArrayList<>();
    public final List<RoomGroupDTO> roomGroups = new CopyOnWriteArrayList<>();
    public final List<CronTriggerDTO> triggers = new CopyOnWriteArrayList<>();
    public final List<KeyIssueRequest> keyRequests = new CopyOnWriteArrayList<>();
    public volatile ObjectNode generalSettings;
    public volatile ClientSettings clientSettings;
    public String releaseNotes;
    /** Tokens given out at login; the websockets take only these. */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private final UpdateCollector updateCollector = new UpdateCollector();

    @PostConstruct
    void seed() throws IOException {
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(new ClassPathResource("seed.json").getInputStream(), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        users.addAll(list(seed, "users", User.class));
        rooms.addAll(list(seed, "rooms", Room.class));
        parameters.addAll(list(seed, "parameters", RegularParameterDto.class));
        JsonObject seedValues = seed.getAsJsonObject("values");
        HashMap<String, String> defaults = GSON.fromJson(seedValues.get("*"), new TypeToken<HashMap<String, String>>() {}.getType());
        for (Room room : rooms) {
            HashMap<String, String> roomValues = new HashMap<>(defaults);
            JsonElement own = seedValues.get(String.valueOf(room.getRoomNumber()));
            if (own != null) roomValues.putAll(GSON.fromJson(own, new TypeToken<HashMap<String, String>>() {}.getType()));
            values.put(room.getRoomNumber(), roomValues);
        }
        globalValues.putAll(defaults);
        staff.addAll(list(seed, "staff", Staff.class));
        seed.getAsJsonObject("staffAccess").entrySet().forEach(e -> {
            Set<Integer> roomNumbers = ConcurrentHashMap.newKeySet();
            e.getValue().getAsJsonArray().forEach(n -> roomNumbers.add(n.getAsInt()));
            staffAccess.put(Long.valueOf(e.getKey()), roomNumbers);
        });
        refreshCardSpace();
        guests.addAll(list(seed, "guests", Guest.class));
        reservations.addAll(list(seed, "reservations", Reservation.class));
        reservations.forEach(r -> {
            r.setRoom(room(r.getRoom().getRoomNumber()));
            guest(r.getGuest().getId()).ifPresent(r::setGuest);
        });
        temporaryKeys.addAll(list(seed, "temporaryKeys", TemporaryKey.class));
        alarms.addAll(list(seed, "alarms", Alarm.class));
        logs.addAll(list(seed, "logs", Log.class));
        roomGroups.addAll(list(seed, "roomGroups", RoomGroupDTO.class));
        triggers.addAll(list(seed, "triggers", CronTriggerDTO.class));
        keyRequests.addAll(list(seed, "keyRequests", KeyIssueRequest.class));
        generalSettings = (ObjectNode) Json.JACKSON.readTree(seed.get("generalSettings").toString());
        clientSettings = GSON.fromJson(seed.get("clientSettings"), ClientSettings.class);
        releaseNotes = seed.get("releaseNotes").getAsString();
    }

    /**
     * One section of the seed as model objects. A "room" given by its number is replaced by the
     * stored one (reservations then take the stored room and guest themselves). A temporary key's
     * "date" given in days from today becomes the client's "dd-MM-yyyy" text, and an alarm's
     * "startTime" given in days from now the text that Alarm itself writes.
     */
    private <T> List<T> list(JsonObject seed, String section, Class<T> type) {
        JsonArray array = seed.getAsJsonArray(section);
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("room") && object.get("room").isJsonObject()) {
                object.add("room", GSON.toJsonTree(room(object.getAsJsonObject("room").get("roomNumber").getAsInt())));
            }
            if (object.has("date") && object.get("date").getAsJsonPrimitive().isNumber()) {
                object.addProperty("date", LocalDate.now().plusDays(object.get("date").getAsLong())
                        .format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            }
            if (object.has("startTime") && object.get("startTime").getAsJsonPrimitive().isNumber()) {
                object.addProperty("startTime", DateTimeUtils.dateTimeToString(Json.toDateTime(object.get("startTime"))));
            }
        }
        return GSON.fromJson(array, TypeToken.getParameterized(List.class, type).getType());
    }

    /** The entity classes the client refreshes on /util/update, by simple name. */
    private static final Map<String, Class<?>> ENTITIES = Stream.of(Reservation.class, Guest.class, Staff.class,
            TemporaryKey.class, Alarm.class, Log.class, GeneralSettings.class, CronTrigger.class, KeyIssueRequest.class,
            Room.class, User.class).collect(Collectors.toMap(Class::getSimpleName, c -> c));

    /** Marks the entity class with this simple name as changed (names the client does not know are dropped). */
    public void changed(String entity) {
        if (ENTITIES.containsKey(entity)) changed(ENTITIES.get(entity));
    }

    /** Marks an entity class as changed, so that the next /util/update names it. */
    public void changed(Class<?> entity) {
        updateCollector.addEntity(entity);
    }

    public UpdateCollector getUpdateCollector() {
        return updateCollector;
    }

    public Room room(int roomNumber) {
        return rooms.stream().filter(r -> r.getRoomNumber() == roomNumber).findFirst().orElse(null);
    }

    public Optional<Guest> guest(int id) {
        return guests.stream().filter(g -> g.getId() == id).findFirst();
    }

    public Optional<Staff> staffByUniqueID(long uniqueID) {
        return staff.stream().filter(s -> s.getUniqueID() == uniqueID).findFirst();
    }

    public Optional<RegularParameterDto> parameter(String name) {
        return parameters.stream().filter(p -> p.getName().equals(name)).findFirst();
    }

    /** A room whose controller answers: writes to it succeed. */
    public static boolean online(Room room) {
        return room != null && room.getPlcinfo() != null && room.getPlcinfo().isPlcOnline() && !room.getPlcinfo().isDisabled();
    }

    /** How many staff cards each room's controller holds (the client refuses more than 30). */
    public void refreshCardSpace() {
        rooms.forEach(room -> room.setFreeCardSpace((int) staffAccess.values().stream()
                .filter(roomNumbers -> roomNumbers.contains(room.getRoomNumber())).count()));
    }

    /**
     * A copy of the entity with one field set, made through its JSON form: the model classes
     * have only the setters that the client calls, and ids are given out here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T with(T entity, String field, Object value) {
        JsonObject tree = GSON.toJsonTree(entity).getAsJsonObject();
        tree.add(field, GSON.toJsonTree(value));
        return (T) GSON.fromJson(tree, entity.getClass());
    }

    /** The next free number after the largest one the given entities hold. */
    public static <T> long next(Collection<T> entities, ToLongFunction<T> id) {
        return entities.stream().mapToLong(id).max().orElse(0) + 1;
    }

    /** The next card id for a reservation or a temporary key (the two share one range). */
    public long nextInternalID() {
        return Math.max(next(reservations, r -> r.getIdVault().getInternalID()), next(temporaryKeys, TemporaryKey::getInternalID));
    }

    /** The status a reservation's key has from its dates. */
    public static KeyStatus keyStatus(Reservation reservation) {
        LocalDate today = LocalDate.now();
        if (reservation.getStartDate() == null || reservation.getEndDate() == null) return KeyStatus.ERROR;
        if (reservation.getStartDate().isAfter(today)) return KeyStatus.FUTURE;
        return reservation.getEndDate().isBefore(today) ? KeyStatus.EXPIRED : KeyStatus.ACTIVE;
    }

    /**
     * Writes a parameter value into each room and reports per room what happened: a room whose
     * controller is offline or disabled, or an unknown parameter, reports failure and keeps its
     * old value.
     */
    public List<RoomInteractionReporter> writeParameter(String name, String value, Collection<Room> targets) {
        boolean known = parameter(name).isPresent();
        return targets.stream().map(target -> {
            Room room = room(target.getRoomNumber());
            if (online(room) && known) {
                values.computeIfAbsent(room.getRoomNumber(), n -> new HashMap<>()).put(name, value);
            }
            return report(target.getRoomNumber(), known, known ? "" : "global.message.error");
        }).collect(Collectors.toList());
    }

    /**
     * The report on a write to one room, as the client's feedback dialog reads it: it fails when
     * the room's controller does not answer, or when the write itself failed (with its message).
     */
    public RoomInteractionReporter report(int roomNumber, boolean success, String message) {
        RoomInteractionReporter reporter = new RoomInteractionReporter(roomNumber);
        Room room = room(roomNumber);
        boolean online = online(room);
        reporter.setBacnetFeedback(new BACNetFeedback(online && success));
        reporter.getUpgFeedback().setSuccess(online && success);
        reporter.setSuccess(online && success);
        reporter.setFeedbackMessage(online ? message : "global.message.failed");
        reporter.setUpgVersion(room == null || room.getPlcinfo() == null ? null : room.getPlcinfo().getUpgVersion());
        return reporter;
    }
}
