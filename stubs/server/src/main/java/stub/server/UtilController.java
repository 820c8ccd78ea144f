/*
 * Stand-in for the hotel server: health, change polling, key-issue requests and images.
 */
package stub.server;

import static stub.server.Json.GSON;

import com.velvefen.toccata.resources.dispatcher.UpdateCollector;
import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.model.keys.KeyRequestType;
import com.velvefen.toccata.resources.model.settings.GeneralSettings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UtilController {

    private static final Set<String> IMAGE_TYPES = Set.of("filters", "statuses");

    private final Store store;

    public UtilController(Store store) {
        this.store = store;
    }

    @GetMapping("/util/ping")
    public String ping() {
        return "true";
    }

    /** The PMS link is as the settings have it (the stand-in has no PMS to lose). */
    @GetMapping("/util/pms")
    public String pms() {
        return String.valueOf(store.generalSettings.path("activated").asBoolean());
    }

    /** The entities changed since this session's last poll (kept for 3 s at most). */
    @GetMapping("/util/update")
    public String update(HttpSession session) {
        store.getUpdateCollector().monitorUpdateEntities();
        return GSON.toJson(UpdateCollector.getClassObjectsForUpdate(session.getId()));
    }

    @GetMapping("/util/update/{entity}")
    public String triggerUpdate(@PathVariable String entity) {
        store.changed(entity);
        return "true";
    }

    /** Nothing to search for or resynchronise: there are no devices and no PMS behind the stand-in. */
    @GetMapping({"/util/broadcast", "/util/fiasresync"})
    public String nothingToDo() {
        return "true";
    }

    @GetMapping("/util/cleanup/{hour}/{minute}")
    public String cleanup(@PathVariable String hour, @PathVariable String minute) {
        store.generalSettings.put("roomDirtyTimeHour", hour).put("roomDirtyTimeMinute", minute);
        store.changed(GeneralSettings.class);
        return "true";
    }

    @GetMapping("/util/releasenotes")
    public String releaseNotes() {
        return store.releaseNotes;
    }

    @GetMapping("/kss/active/number")
    public String activeKeyRequests() {
        return String.valueOf(store.keyRequests.stream().filter(k -> !k.isHandled()).count());
    }

    @GetMapping("/kss/active/number/{type}")
    public String activeKeyRequests(@PathVariable String type) {
        KeyRequestType requestType = KeyRequestType.valueOf(type.toUpperCase());
        return String.valueOf(store.keyRequests.stream().filter(k -> !k.isHandled() && k.getKeyRequestType() == requestType).count());
    }

    /** The unhandled requests of one type, with the stored reservations without dates (the client reads them with a plain Gson). */
    @GetMapping("/kss/active/{type}")
    public String activeRequests(@PathVariable String type) {
        KeyRequestType requestType = KeyRequestType.valueOf(type.toUpperCase());
        JsonArray requests = new JsonArray();
        store.keyRequests.stream().filter(k -> !k.isHandled() && k.getKeyRequestType() == requestType).forEach(k -> {
            JsonObject request = GSON.toJsonTree(k).getAsJsonObject();
            if (k.getReservation() != null) {
                store.reservations.stream().filter(r -> r.getId() == k.getReservation().getId()).findFirst()
                        .ifPresent(r -> request.add("reservation", GuestController.withoutDates(r)));
            }
            requests.add(request);
        });
        return requests.toString();
    }

    @PostMapping("/kss/handle")
    public String handle(@RequestBody String body) {
        KeyIssueRequest handled = GSON.fromJson(body, KeyIssueRequest.class);
        store.keyRequests.replaceAll(k -> k.getId() == handled.getId() ? handled : k);
        store.changed(KeyIssueRequest.class);
        return "true";
    }

    /** The filter and state images that the parameters name (PNG files under images/ in the jar). */
    @GetMapping("/configuration/image/{type}/{fileName}")
    public ResponseEntity<byte[]> image(@PathVariable String type, @PathVariable String fileName) throws IOException {
        ClassPathResource image = new ClassPathResource("images/" + type + "/" + fileName);
        if (!IMAGE_TYPES.contains(type) || !image.exists()) {
            return ResponseEntity.notFound().build();
        }
        try (InputStream in = image.getInputStream()) {
            return ResponseEntity.ok().contentType(MediaType.IMAGE_PNG).body(in.readAllBytes());
        }
    }
}
