/*
 * Stand-in for the hotel server: general settings and client settings.
 */
package stub.server;

import static stub.server.Json.GSON;
import static stub.server.Json.JACKSON;

import com.velvefen.toccata.resources.model.client.settings.option.AlarmSoundOnOff;
import com.velvefen.toccata.resources.model.settings.GeneralSettings;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The general settings are kept as the JSON that the client reads into GeneralSettings, and the
 * settings endpoints set its fields.
 */
@RestController
public class SettingsController {

    private final Store store;

    public SettingsController(Store store) {
        this.store = store;
    }

    @GetMapping("/settings")
    public String settings() {
        return store.generalSettings.toString();
    }

    @GetMapping("/settings/salto/{activate}")
    public String salto(@PathVariable boolean activate) {
        store.generalSettings.put("salto", activate);
        store.changed(GeneralSettings.class);
        return "true";
    }

    /** The body is {"start":"HH:mm:ss","expiration":"HH:mm:ss"}. */
    @PostMapping("/settings/reservationstartexpiration")
    public String reservationStartExpiration(@RequestBody String body) throws JsonProcessingException {
        Map<String, String> times = JACKSON.readValue(body, new TypeReference<Map<String, String>>() {});
        store.generalSettings.put("reservationStartTime", times.get("start")).put("reservationExpirationTime", times.get("expiration"));
        store.changed(GeneralSettings.class);
        return "true";
    }

    @GetMapping("/clientsettings")
    public String clientSettings() {
        return GSON.toJson(store.clientSettings);
    }

    /** The body is "ON" or "OFF" as a JSON string. */
    @PostMapping("/clientsettings/alarmsoundonoff")
    public String alarmSoundOnOff(@RequestBody String body) {
        store.clientSettings.setAlarmSoundOnOff(GSON.fromJson(body, AlarmSoundOnOff.class));
        return "true";
    }

    /** The body is the duration as a JSON number. */
    @PostMapping("/clientsettings/alarmsoundduration")
    public String alarmSoundDuration(@RequestBody String body) {
        store.clientSettings.setAlarmSoundDuration(GSON.fromJson(body, double.class));
        return "true";
    }
}
