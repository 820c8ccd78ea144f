/*
 * Static client for the server's HTTP API. Each method builds a path, turns its argument into a
 * JSON body and sends it through HttpProvider's GET, POST, DELETE or GETByteResource, then turns
 * the reply into a boolean, a model object or a raw string. Most bodies and replies go through the
 * shared Gson instance; Jackson is used only where PLCinfo map keys or LocalTime values need its
 * configuration. Parameter names are URL-encoded before they go into a path. The class keeps no
 * state besides its two converters and its logger, so its methods can be called in any order.
 */
package com.velvefen.toccata.client.communication.http.sync;

import com.velvefen.toccata.resources.model.Guest;
import com.velvefen.toccata.resources.model.TemporaryKey;
import com.velvefen.toccata.resources.model.WhiteList;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.client.settings.option.AlarmSoundOnOff;
import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.util.RoomParamPair;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.velvefen.toccata.resources.model.staff.Staff;
import com.velvefen.toccata.resources.model.user.User;
import com.velvefen.toccata.resources.update.container.PLCInfoKeyDeserializer;
import com.velvefen.toccata.resources.update.container.ParametersUpdateContainer;
import com.velvefen.toccata.resources.update.container.RoomsUpdateContainer;
import com.velvefen.toccata.resources.util.file.FileManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

public final class ServerCommunicator {

    private static final Logger log = LoggerFactory.getLogger(ServerCommunicator.class);
    /**
     * Complex map key serialization makes Gson write maps whose keys are objects as JSON arrays of
     * key-value pairs, instead of calling each key's toString.
     */
    private static final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
    private static final ObjectMapper jackson;

    static {
        // JSON object keys are always strings, so PLCInfoKeyDeserializer is registered to turn
        // them back into PLCinfo map keys; disabling WRITE_DATES_AS_TIMESTAMPS makes date and time
        // values serialize as text instead of numbers.
        SimpleModule module = new SimpleModule();
        module.addKeyDeserializer(PLCinfo.class, new PLCInfoKeyDeserializer());
        jackson = Jackson2ObjectMapperBuilder.json().modulesToInstall(module).featuresToDisable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS).build();
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ServerCommunicator() {}

    //USERS
    public static boolean checkUsername(String username) {
        // Boolean.valueOf yields true only for a reply of "true" in any letter case; any other
        // text, or a null reply, gives false.
        return Boolean.valueOf(HttpProvider.GET(String.format("/users/exists/%s", username)));
    }

    public static String setGlobalParameterValue(RegularParameterDto parameter, String value) {
        try {
            // Every Java platform must support UTF-8, so the empty-string fallback below is
            // reached only in theory.
            return HttpProvider.POST(String.format("/settings/global/%s/%s/", URLEncoder.encode(parameter.getName(), "UTF-8"), value), null);
        } catch (UnsupportedEncodingException ignored) {}
        return "";
    }


    public static String setGlobalParameterValue(RegularParameterDto parameter, String value, String groupName) {
        try {
            // Here the value comes before the encoded name in the path, and the body is a
            // one-element JSON array holding the group, e.g. "Lobby" is sent as ["Lobby"].
            return HttpProvider.POST(String.format("/settings/groups/%s/%s/", value, URLEncoder.encode(parameter.getName(), "UTF-8")), gson.toJson(new String[]{groupName}));
        } catch (UnsupportedEncodingException ignored) {}
        return "";
    }

    public static String setSingleParameterValue(RoomParamPair roomParamPair) {
        return HttpProvider.POST("/settings/single", gson.toJson(roomParamPair));
    }

    public static String setSingleParameterValue(String name, String value, Room room) {
        try {
            return HttpProvider.POST(String.format("/settings/single/%s/%s/", URLEncoder.encode(name, "UTF-8"), value),
                    gson.toJson(room));
        } catch (UnsupportedEncodingException ignored) {}
        return "";
    }

    public static boolean serverOK() {
        // Any non-null reply counts as reachable, whatever its content.
        return HttpProvider.GET("/util/ping") != null;
    }

    public static RoomsUpdateContainer getProperiesForAllRooms() {
        String response = HttpProvider.GET("/rooms/properies");
        // Gson returns null for a null reply, so callers get null rather than an exception when
        // nothing comes back.
        return gson.fromJson(response, RoomsUpdateContainer.class);
    }

    public static void setAvailability(Room room) {
        HttpProvider.POST("/rooms/availability", gson.toJson(room));
    }

    public static void setCleanliness(Room room) {
        HttpProvider.POST("/rooms/cleanliness", gson.toJson(room));
    }

    //TEMPORARY
    public static String addTempKey(TemporaryKey temporaryKey) {
        return HttpProvider.POST("/temp/add", gson.toJson(temporaryKey));
    }

    //STAFF
    public static void staffLostKey(long uniqueId) {
        HttpProvider.GET(String.format("/staff/reinit/%d", uniqueId));
    }

    public static String updateWhiteListDelete(List<WhiteList> whiteLists) {

        return HttpProvider.POST("/staff/delete/multiple", gson.toJson(whiteLists));
    }

    public static String updateWhiteListMultiple(List<WhiteList> whiteLists) {

        return HttpProvider.POST("/staff/update/multiple", gson.toJson(whiteLists));
    }

    public static void addNewStaff(Staff staff) {
        HttpProvider.POST("/staff/add", gson.toJson(staff));
    }

    public static String lostKey(String externalID) {
        return HttpProvider.DELETE(String.format("/whitelists/%s", externalID));
    }

    public static void doBroadcast() {
        HttpProvider.GET("/util/broadcast");
    }

    public static void setAlarmSoundOnOff(AlarmSoundOnOff alarmSoundOnOff) {
        HttpProvider.POST("/clientsettings/alarmsoundonoff", gson.toJson(alarmSoundOnOff));
    }

    public static void setAlarmSoundDuration(double alarmSoundDuration) {
        // A double is sent as a bare JSON number, e.g. 2.5 becomes the body 2.5.
        HttpProvider.POST("/clientsettings/alarmsoundduration", gson.toJson(alarmSoundDuration));
    }

    public static void setDailyCleanup(String hour, String minute) {
        HttpProvider.GET(String.format("/util/cleanup/%s/%s", hour, minute));
    }

    public static void setReservationStartExpiration(LocalTime start, LocalTime expiration) throws JsonProcessingException {
        // The map has capacity 2 for exactly the two keys. Jackson writes it as {"start": ...,
        // "expiration": ...} with the times as text, and a serialization failure escapes as
        // JsonProcessingException.
        Map<String, LocalTime> times = new HashMap<>(2);
        times.put("start", start);
        times.put("expiration", expiration);
        HttpProvider.POST("/settings/reservationstartexpiration", jackson.writeValueAsString(times));
    }

    public static boolean pmsOK() {
        return Boolean.valueOf(HttpProvider.GET("/util/pms"));
    }

    //USERS

    public static void addUser(User user) {
        HttpProvider.POST("/users/add", gson.toJson(user));
    }

    public static boolean changePassword(String password) {
        // Gson wraps the string in JSON quotes, so abc is posted as "abc" with the quote
        // characters included.
        return Boolean.valueOf(HttpProvider.POST("/users/password", gson.toJson(password)));
    }

    public static Room getRoomByRoomNumber(int id) {
        String response = HttpProvider.GET(String.format("/rooms/number/%d", id));
        return gson.fromJson(response, Room.class);
    }

    public static Guest getGuest(int id) {
        String response = HttpProvider.GET(String.format("/guests/%d", id));
        return gson.fromJson(response, Guest.class);
    }

    public static Reservation getReservationByRoomNumber(String roomNumber) {
        String response = HttpProvider.GET(String.format("/reservations/room/%s", roomNumber));
        return gson.fromJson(response, Reservation.class);
    }

    public static long getReservationUniqueID() {
        // Throws NullPointerException when no reply comes back, and NumberFormatException when the
        // reply is not a plain decimal long.
        return Long.parseLong(Objects.requireNonNull(HttpProvider.GET("/reservations/latestid")));
    }

    /**
     * Uses the Gson passed in, which shadows the shared one, so the caller decides how cards are
     * serialized.
     */
    public static void addNewCard(Card card, Gson gson) {
        HttpProvider.POST("/cards/add", gson.toJson(card));
    }

    public static List<Card> getCardsByCardId(long cardId, Gson gson) {
        String response = HttpProvider.GET(String.format("/cards/cardId/%d", cardId));
        // The anonymous TypeToken subclass keeps the generic ArrayList<Card> type at runtime, so
        // Gson builds Card objects instead of maps.
        return gson.fromJson(response, new TypeToken<ArrayList<Card>>() {}.getType());
    }

    public static boolean deleteGuest(int id) {
        return Boolean.valueOf(HttpProvider.DELETE(String.format("/guests/%d", id)));
    }

    public static boolean deleteStaff(int id) {
        return Boolean.valueOf(HttpProvider.DELETE(String.format("/staff/%d", id)));
    }

    public static void activateSalto(boolean activate) {
        // %b writes true or false into the path.
        HttpProvider.GET(String.format("/settings/salto/%b", activate));
    }

    public static void setSaltoPort(int port) {
        HttpProvider.GET(String.format("/settings/salto/port/%d", port));
    }

    public static void handleKeyRequest(KeyIssueRequest keyIssueRequest) {
        HttpProvider.POST("/kss/handle", gson.toJson(keyIssueRequest));
    }

    public static ParametersUpdateContainer getParametersValues() {
        try {
            String response = HttpProvider.GET("/parameters/values");
            // The TypeReference keeps the nested type, a map from PLCinfo to an inner
            // String-to-String map, and each key goes through the registered PLCinfo key
            // deserializer.
            var update_data = jackson.readValue(response, new TypeReference<HashMap<PLCinfo, HashMap<String, String>>>() {});
            return new ParametersUpdateContainer(update_data);
        } catch (Exception ex) {
            // Any failure, including a null reply or malformed JSON, is printed, and the
            // no-argument container is returned instead of an exception.
            ex.printStackTrace();
        }
        return new ParametersUpdateContainer();
    }

    public static Set<RegularParameterDto> getEditableParameters() {
        String response = HttpProvider.GET("/parameters/editable");
        // A LinkedHashSet keeps the order the server sent and drops any entry equal to one already
        // read.
        return gson.fromJson(response, new TypeToken<LinkedHashSet<RegularParameterDto>>() {}.getType());
    }

    public static String getParameterValue(RoomParamPair roomParamPair) {
        try {
            return HttpProvider.POST("/parameters/value", gson.toJson(roomParamPair));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String getParameterValue(String parameterName, Room room) {
        try {
            return HttpProvider.POST(String.format("/parameters/value/%s/", URLEncoder.encode(parameterName, "UTF-8")),
                    gson.toJson(room));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String getParamGlobalValue(RegularParameterDto parameter) {
        try {
            return HttpProvider.GET(String.format("/parameters/%s/global/", URLEncoder.encode(parameter.getName(), "UTF-8")));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        // Unlike the two getParameterValue methods, this fallback is an empty string, not null.
        return "";
    }

    public static void downloadFromServer(String imageType, String fileName) {
        try {
            // URI normalize drops "." segments and folds "name/.." pairs, e.g.
            // "icons/./a/../b.png" becomes "icons/b.png". A string with characters that URI
            // rejects, such as a space, throws URISyntaxException.
            var normalizedFileName = new URI(fileName).normalize().getPath();
            var normalizedImageType = new URI(imageType).normalize().getPath();
            var image = HttpProvider.GETByteResource(String.format("/configuration/image/%s/%s", normalizedImageType, normalizedFileName));
            // The request uses the normalized name, but the file is saved under the name as given,
            // inside a subfolder named by the normalized type.
            FileManager.save(fileName, image, FileManager.CLIENT_IMAGE_DIRECTORY.toString(), normalizedImageType);
        } catch (Exception e) {
            // Every failure, from URI parsing to the download or the save, is only logged, and the
            // caller gets no signal.
            log.error("Could not download image " + fileName + ". Error: " + e.getMessage());
        }
    }
}
