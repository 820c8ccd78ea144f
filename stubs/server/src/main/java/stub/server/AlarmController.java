/*
 * Stand-in for the hotel server: alarms and logs.
 */
package stub.server;

import static stub.server.Json.GSON;
import static stub.server.Json.JACKSON;

import com.velvefen.toccata.resources.model.alarm.Alarm;
import com.velvefen.toccata.resources.model.log.Log;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AlarmController {

    private final Store store;

    public AlarmController(Store store) {
        this.store = store;
    }

    @GetMapping("/alarms/activated")
    public String alarms() {
        return GSON.toJson(store.alarms);
    }

    /**
     * The client sends the alarms it confirmed; they replace the stored ones with the same id. An
     * alarm the store does not hold is added with a new id (so an alarm can be raised from outside,
     * as a room controller would).
     */
    @PostMapping("/alarms/add/all")
    public String updateAlarms(@RequestBody String body) {
        List<Alarm> sent = GSON.fromJson(body, new TypeToken<List<Alarm>>() {}.getType());
        store.alarms.replaceAll(a -> sent.contains(a) ? sent.get(sent.indexOf(a)) : a);
        sent.stream().filter(a -> !store.alarms.contains(a))
                .forEach(a -> store.alarms.add(Store.with(a, "id", Store.next(store.alarms, Alarm::getId))));
        store.changed(Alarm.class);
        return "true";
    }

    /** The body is [from, to] (either may be null: open); the logs of those days, newest first. */
    @PostMapping("/logs/range")
    public String logs(@RequestBody String body) throws JsonProcessingException {
        LocalDate[] range = JACKSON.readValue(body, LocalDate[].class);
        LocalDate from = range.length > 0 ? range[0] : null;
        LocalDate to = range.length > 1 ? range[1] : null;
        return JACKSON.writeValueAsString(store.logs.stream()
                .filter(l -> from == null || !l.getCreatedAt().toLocalDate().isBefore(from))
                .filter(l -> to == null || !l.getCreatedAt().toLocalDate().isAfter(to))
                .sorted(Comparator.comparing(Log::getCreatedAt).reversed())
                .collect(Collectors.toList()));
    }

    /** A log with id 0 is new and is dated now; one with an id replaces the stored one (an edited description). */
    @PostMapping("/logs/add")
    public String addLog(@RequestBody String body) throws JsonProcessingException {
        ObjectNode sent = (ObjectNode) JACKSON.readTree(body);
        int id = sent.path("id").asInt();
        Log stored = store.logs.stream().filter(l -> l.getId() == id).findFirst().orElse(null);
        if (stored == null) {
            sent.put("id", Store.next(store.logs, Log::getId));
            sent.put("createdAt", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
            store.logs.add(JACKSON.treeToValue(sent, Log.class));
        } else {
            sent.put("createdAt", stored.getCreatedAt().toString());
            Log edited = JACKSON.treeToValue(sent, Log.class);
            store.logs.replaceAll(l -> l.getId() == id ? edited : l);
        }
        store.changed(Log.class);
        return "true";
    }
}
