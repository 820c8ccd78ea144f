package com.velvefen.toccata.client.communication.http.async;

import com.velvefen.toccata.client.communication.http.SSLConfig;
import com.velvefen.toccata.resources.model.Guest;
import com.velvefen.toccata.resources.model.TemporaryKey;
import com.velvefen.toccata.resources.model.WhiteList;
import com.velvefen.toccata.resources.model.alarm.Alarm;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.client.settings.option.AlarmSoundOnOff;
import com.velvefen.toccata.resources.model.keys.KeyRequestType;
import com.velvefen.toccata.resources.model.log.Log;
import com.velvefen.toccata.resources.model.parameter.util.RoomParamPair;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.grouping.RoomGroupDTO;
import com.velvefen.toccata.resources.model.staff.Staff;
import com.velvefen.toccata.resources.model.user.User;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * {@link AsyncServerCommunicator} provides API for asynchronous communication between the prime client and the
 * back-end server.
 */
public final class AsyncServerCommunicator {

    /**
     * This is a static-only utility class, so the constructor is private to prevent instances.
     */
    private AsyncServerCommunicator() {
    }

    /**
     * Gson serializes most request bodies. It renders values differently from the Jackson mapper
     * below, so moving a method from one serializer to the other can change the JSON the server
     * receives.
     */
    private static final Gson gson = new Gson();
    /**
     * Jackson is kept beside Gson for payloads holding java.time values. With
     * WRITE_DATES_AS_TIMESTAMPS disabled, those values are written as text, not as numeric arrays
     * or epoch numbers. Only the Jackson-based methods (getLogs by range, addLog,
     * scheduleGlobalParameterValue, setReservationStartExpiration) get this format.
     */
    private static final ObjectMapper jackson = Jackson2ObjectMapperBuilder.json().featuresToDisable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS).build();

    /**
     * Percent-encodes one query-string value as UTF-8, for example "a b&c" becomes "a+b%26c". The
     * & and = characters inside a value then cannot split or add query parameters.
     */
    private static String encodeQueryValue(String value) {
        try {
            // String.valueOf turns a null argument into the four-letter text "null", so a null
            // value is sent as that word rather than failing.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run. The checked exception is rethrown unchecked so callers need no try/catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs into the server with the given credentials.
     *
     * @param username   - the username of the user accessing the prime client
     * @param password   - the user's password
     * @param onComplete - a callback function upon completion of the login attempt
     */
    public static void login(String username, String password, FutureCallback<HttpResponse> onComplete) {
        // The credentials go out twice: encoded in the query string and as a JSON User body. Both
        // are built from the same two arguments.
        AsyncHttpProvider.POST(String.format("/auth?username=%s&password=%s&submit=Login", encodeQueryValue(username), encodeQueryValue(password)), gson.toJson(new User(username, password)), onComplete);
    }

    /**
     * Logs out from the server.
     */
    public static void logout() {
        // The logout request is issued before the local session is cleared, so it goes out while
        // the session still exists. Swapping the two steps could send the logout without that
        // session.
        AsyncHttpProvider.GET("/logout");
        SSLConfig.clearSession();
    }

    /**
     * Sets the availibity of a specific {@link Room}.
     *
     * @param room {@link Room} to be marked.
     */
    public static void setAvailability(Room room) {
        // No callback is given, so this call is fire-and-forget and its result is not reported
        // back.
        AsyncHttpProvider.POST("/rooms/availability", gson.toJson(room));
    }

    /**
     * Sets the alarm sound to be turned on or off.
     *
     * @param alarmSoundOnOff - the {@link AlarmSoundOnOff} setting to send to the server
     */
    public static void setAlarmSoundOnOff(AlarmSoundOnOff alarmSoundOnOff) {
        // Fire-and-forget, with no completion callback; the setting is sent as Gson JSON.
        AsyncHttpProvider.POST("/clientsettings/alarmsoundonoff", gson.toJson(alarmSoundOnOff));
    }

    /**
     * Sets the alarm duration.
     *
     * @param alarmSoundDuration - the {@code double} value representing the duration for which alarm sound will be
     *                           played out
     */
    public static void setAlarmSoundDuration(double alarmSoundDuration) {
        // Gson writes a double as a JSON number, for example 5 is sent as 5.0.
        AsyncHttpProvider.POST("/clientsettings/alarmsoundduration", gson.toJson(alarmSoundDuration));
    }

    /**
     * Marks a specific {@link Room} according to its cleanliness.
     *
     * @param room {@link Room} to be marked.
     */
    public static void setCleanliness(Room room) {
        // Fire-and-forget like setAvailability; both post a whole serialized Room to different
        // paths.
        AsyncHttpProvider.POST("/rooms/cleanliness", gson.toJson(room));
    }

    /**
     * Updates (overwrites) the staff whitelist in the database according to the list of {@link WhiteList}
     * that is written into the key.
     *
     * @param onComplete   - a callback function upon completion of the update
     * @param whiteListDTO - whitelist with the IDs
     */
    public static void updateWhiteListMultiple(List<WhiteList> whiteListDTO, FutureCallback<HttpResponse> onComplete) {
        // The whole list is sent in one request. An empty list is still posted as [].
        AsyncHttpProvider.POST("/staff/update/multiple", gson.toJson(whiteListDTO), onComplete);
    }


    /**
     * Deletes a single {@link Staff} entry on the back-end server.
     *
     * @param id         - the ID of the {@link Staff} to delete
     * @param onComplete - a callback function upon completion of the deletion
     */
    public static void deleteStaff(int id, FutureCallback<HttpResponse> onComplete) {
        // %d formats the int id as decimal, for example 42 gives "/staff/42".
        AsyncHttpProvider.DELETE(String.format("/staff/%d", id), onComplete);
    }

    /**
     * Sends the server a list of {@link WhiteList} entries for deletion.
     *
     * @param onComplete - a callback function upon completion of the deletion
     * @param whiteList  - list of whitelist entries to delete
     */
    public static void updateWhiteListDelete(List<WhiteList> whiteList, FutureCallback<HttpResponse> onComplete) {
        // All entries go in one request to the multiple-delete path. An empty list is posted as
        // [].
        AsyncHttpProvider.POST("/staff/delete/multiple", gson.toJson(whiteList), onComplete);
    }

    /**
     * Rents a specified {@link Reservation}.
     *
     * @param reservation - reservation to be rented
     * @param onComplete  - a callback function upon completion of the reservation creation
     */
    public static void rentARoom(Reservation reservation, FutureCallback<HttpResponse> onComplete) {
        AsyncHttpProvider.POST("/reservations/add", gson.toJson(reservation), onComplete);
    }

    /**
     * Deletes a {@link Reservation}.
     *
     * @param id         - ID of the reservation for deletion
     * @param onComplete - a callback function upon completion of the deletion
     */
    public static void deleteReservation(int id, FutureCallback<HttpResponse> onComplete) {
        AsyncHttpProvider.DELETE(String.format("/reservations/%d", id), onComplete);
    }

    /**
     * Adds a new {@link Card} resource to the main server database.
     *
     * @param card       - card to be added
     * @param onComplete - a callback function upon completion of the card resource request
     */
    public static void addNewCard(Card card, FutureCallback<HttpResponse> onComplete) {
        AsyncHttpProvider.POST("/cards/add", gson.toJson(card), onComplete);
    }

    /**
     * Clears a set of {@link Alarm} alerts.
     *
     * @param alarms - set of alarms to be deleted
     */
    public static void clearAlarms(List<Alarm> alarms) {
        // The full alarm list is posted in one request with no callback, so the outcome is not
        // observable here.
        AsyncHttpProvider.POST("/alarms/add/all", gson.toJson(alarms));
    }

    /**
     * Checks whether a given username with the parameter {@code username} exists in the database.
     *
     * @param username - username to be checked
     * @param callback - a callback function upon completion of the username checking
     */
    public static void checkUsername(String username, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET(String.format("/users/exists/%s", username), callback);
    }

    /**
     * Gets a list of all {@link User}s registered in the main server database.
     *
     * @param callback - a callback function upon completion of the users list request
     */
    public static void getAllUsers(FutureCallback<HttpResponse> callback) {
        // The query asks only for the username field of each user.
        AsyncHttpProvider.GET("/users?select=username", callback);
    }

    /**
     * Sends a request for a key that was lost by a staff member.
     *
     * @param uniqueStaffId - unique identifier of the staff member for requesting a key
     * @param callback      - a callback function upon completion of the lost key request
     */
    public static void staffLostKey(final long uniqueStaffId, FutureCallback<HttpResponse> callback) {
        // The long id is formatted in decimal into the path, using GET with no request body.
        AsyncHttpProvider.GET(String.format("/staff/reinit/%d", uniqueStaffId), callback);
    }

    /* Core API - Fetch Controllers */

    /**
     * Gets the reservation information based on the externally-provided unique identifier of the given reservation.
     *
     * @param uniqueId - the unique identifier of the given reservation
     * @param callback - a callback function upon completion of the reservation request
     */
    public static void getReservationByExternalID(long uniqueId, final FutureCallback<HttpResponse> callback) {
        // External and internal ids use separate path segments, so the same number can resolve to
        // different reservations in the two lookups.
        AsyncHttpProvider.GET(String.format("/reservations/external/%d", uniqueId), callback);
    }

    /**
     * Gets the reservation information based on the internal unique identifier of the given reservation.
     *
     * @param uniqueId - the unique identifier of the given reservation
     * @param callback - a callback function upon completion of the reservation request
     */
    public static void getReservationByInternalID(long uniqueId, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET(String.format("/reservations/internal/%d", uniqueId), callback);
    }

    /**
     * Gets the list of {@link GlobalParameter} settings that are used to be displayed in the <i>Global Settings</i>
     * Screen.
     *
     * @param callback - a callback function upon completion of the general settings request
     */
    public static void getGeneralSettings(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/settings", callback);
    }

    /**
     * Gets the settings regarding client features, such as sound state and duration.
     *
     * @param callback - a callback function upon completion of the settings request
     */
    public static void getClientSettings(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/clientsettings", callback);
    }

    /**
     * Gets the "sound on/off" parameter from the server.
     *
     * @param callback - a callback function upon completion of the secondary settings request
     */
    public static void getAlarmSoundOnOff(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/clientsettings/alarmsoundonoff", callback);
    }

    /**
     * Gets the "sound duration" parameter from the server.
     *
     * @param callback - a callback function upon completion of the secondary settings request
     */
    public static void getAlarmSoundDuration(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/clientsettings/alarmsoundduration", callback);
    }

    /**
     * Schedules the update of the given {@link com.velvefen.toccata.resources.model.globalsettings.GlobalParameter}'s
     * value to be carried out at a later moment in time specified in the provided parameter {@code cronExpression}.
     *
     * @param parameterName  - the name (unique identifier) of the property to update
     * @param value          - the new value to which to update the property
     * @param cronExpression - the cron expression for scheduling the update
     */
    public static void scheduleGlobalParameterValue(String parameterName, String value, String cronExpression) throws JsonProcessingException {
        // HashMap does not keep key order, so the JSON field order is not fixed. The server must
        // match fields by name. The capacity of 3 matches the three entries put in below.
        final Map<String, Object> payload = new HashMap<>(3);
        payload.put("parameterName", parameterName);
        payload.put("value", value);
        payload.put("cronExpression", cronExpression);
        // Jackson throws JsonProcessingException here before any request is made. In that case
        // nothing is sent.
        AsyncHttpProvider.POST("/settings/schedule", jackson.writeValueAsString(payload));
    }

    /**
     * Unschedules the update job previously set for the {@link GlobalParameter} specified with the provided
     * {@code triggerKey}.
     *
     * @param triggerKey - the key of the trigger for unscheduling
     */
    public static void unscheduleGlobalParameterValue(String triggerKey) {
        // The trigger key is posted as the raw body string, not as JSON, so it arrives without
        // quotes.
        AsyncHttpProvider.POST("/settings/unschedule", triggerKey);
    }

    /**
     * Sets a new {@link RoomParamPair} property value in the internal database via a request sent to the back-end
     * server.
     *
     * @param roomParamPair {@link RoomParamPair} wrapper with the property to change and to which to change it
     * @param callback      a callback function upon completion of the request
     */
    public static void setSingleParameterValue(RoomParamPair roomParamPair, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.POST("/settings/single", gson.toJson(roomParamPair), callback);
    }

    /**
     * Gets a list of all the triggers bound to the {@link GlobalParameter} with the provided ID.
     *
     * @param globalParameterId - the unique identifier of the {@link GlobalParameter} to fetch triggers for
     * @param callback          - a callback function upon completion of the triggers retrieval request
     */
    public static void getTriggersForParameter(int globalParameterId, FutureCallback<HttpResponse> callback) {
        // The parameter id is embedded in the path between "parameters" and "triggers".
        AsyncHttpProvider.GET(String.format("/parameters/%d/triggers", globalParameterId), callback);
    }

    /**
     * Gets a list of all the triggers bound to all the {@link GlobalParameter} entries stored in the main server
     * database.
     *
     * @param callback - a callback function upon completion of the triggers retrieval request
     */
    public static void getTriggersForAllParameters(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/parameters/triggers", callback);
    }

    /**
     * Gets the amount of free space the selected {@link Room}s have.
     *
     * @param list     List of {@link Room} entities for retrieving the used slots
     * @param callback - a callback function upon completion of the free space request
     */
    public static void getRoomsFreeSpace(List<Room> list, FutureCallback<HttpResponse> callback) {
        // POST is used so that the room list can travel in the body rather than in the URL.
        AsyncHttpProvider.POST("/util/free/rooms", gson.toJson(list), callback);
    }

    /**
     * Manually triggers the FIAS resynchronization of the PMS.
     */
    public static void syncPMS() {
        // Fire-and-forget GET; completion of the resynchronization is not reported to the caller.
        AsyncHttpProvider.GET("/util/fiasresync");
    }

    /**
     * Reports to the main server database a lost key for a whitelist entry with the given {@code externalId}.
     *
     * @param externalId - the external identifier of the whitelist entry of the lost key to flag as lost in the server
     *                   database
     * @param callback   - a callback function upon completion of the lost key request
     */
    public static void lostKey(String externalId, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.DELETE(String.format("/whitelists/%s", externalId), callback);
    }

    /**
     * Triggers a broadcast from the back-end server.
     */
    public static void doBroadcast() {
        // Fire-and-forget GET with no callback.
        AsyncHttpProvider.GET("/util/broadcast");
    }

    /**
     * Gets all the {@link Guest}s from the main server database.
     *
     * @param callback - a callback function upon completion of the guests retrieval request
     */
    public static void getGuests(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/guests", callback);
    }

    /**
     * Gets the list of key requests currently pending.
     *
     * @param type     {@link KeyRequestType} of the queried key requests
     * @param callback - a callback function upon completion of the key requests retrieval request
     */
    public static void getActiveRequestsByType(KeyRequestType type, FutureCallback<HttpResponse> callback) {
        // The path segment is the enum's toString() text, so type must not be null; a null type
        // fails here before any request is made.
        AsyncHttpProvider.GET(String.format("/kss/active/%s", type.toString()), callback);
    }

    /**
     * Gets the unique parameters from the main server database.
     *
     * @param callback - a callback function upon completion of the parameters retrieval request
     */
    public static void getParameters(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/parameters/uniques", callback);
    }

    /**
     * Gets the number of currently active key requests of specified type or, if the {@code type} argument is nullified,
     * the number of all active key requests.
     *
     * @param type     {@link KeyRequestType} of the active key requests numbered
     * @param callback - a callback function upon successful completion of the key requests number request
     */
    public static void getActiveKeyRequestsNumber(KeyRequestType type, FutureCallback<HttpResponse> callback) {
        // A null type selects the endpoint that counts every active request. Any other type
        // appends its toString() text as the last path segment.
        if (type == null) {
            AsyncHttpProvider.GET("/kss/active/number", callback);
        } else {
            AsyncHttpProvider.GET(String.format("/kss/active/number/%s", type.toString()), callback);
        }
    }

    /**
     * Requests the available whitelist memory space for the given {@link Room}.
     *
     * @param room     {@link Room} entity for which to request the space
     * @param callback - a callback function upon completion of the available space request
     */
    public static void getAvailableMemorySpace(Room room, FutureCallback<HttpResponse> callback) {
        // room.getId() is read before the request, so a null room throws here and nothing is sent.
        // The id is formatted with %d, so it must be an integral value.
        AsyncHttpProvider.GET(String.format("/whitelists/availablespace/%d", room.getId()), callback);
    }

    /**
     * Gets the list of alarms currently activated in the main server database.
     *
     * @param callback - a callback function upon completion of the alarms resource retrieval request
     */
    public static void getAlarms(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/alarms/activated", callback);
    }

    /**
     * Gets the room information based on its number.
     *
     * @param roomNum  - the number of the individual {@link Room} resource
     * @param callback - a callback function upon successful completion of the {@link Room} information request
     */
    public static void getRoomByNumber(int roomNum, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET(String.format("/rooms/number/%d", roomNum), callback);
    }

    /**
     * Gets all the {@link Room} entries stored in the main server database.
     *
     * @param callback - a callback function upon completion of the rooms retrieval request
     */
    public static void getRooms(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/rooms", callback);
    }

    /**
     * Gets the system activity logs for specified range of time.
     *
     * @param dateRange -{@link LocalDate[]} with the wanted start/end dates for requesting the logs
     * @param callback  - a callback function upon completion of the system logs retrieval request
     */
    public static void getLogs(LocalDate[] dateRange, FutureCallback<HttpResponse> callback) throws JsonProcessingException {
        // The array is written as a JSON array of text dates in array order, so index 0 is taken
        // as the start and index 1 as the end. A null array is serialized rather than rejected
        // here.
        AsyncHttpProvider.POST("/logs/range", jackson.writeValueAsString(dateRange), callback);
    }

    /**
     * Returns a collection of all the existing {@link RoomGroupDTO} entries in the main server database.
     *
     * @param callback - a callback function upon completion of the {@link Room} groups scheme retrieval request
     */
    public static void getRoomGroups(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/rooms/groups", callback);
    }

    /**
     * Send a request to the server to create a new {@link RoomGroupDTO} in the database.
     *
     * @param newGroup - new {@link RoomGroupDTO} to add
     * @param callback - a callback function upon completion of the {@link Room} group creation request
     */
    public static void createRoomGroup(RoomGroupDTO newGroup, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.POST("/rooms/groups", gson.toJson(newGroup), callback);
    }

    /**
     * Updates the specified {@link RoomGroupDTO} in the database.
     *
     * @param group    - the {@link RoomGroupDTO} that is to be updated
     * @param callback - a callback function upon completion of the {@link Room} group update request
     */
    public static void updateRoomGroup(RoomGroupDTO group, FutureCallback<HttpResponse> callback) {
        // The group id is placed in the path, and the full group is also sent as the body. A null
        // group fails here before sending.
        AsyncHttpProvider.POST(String.format("/rooms/groups/%d", group.getId()), gson.toJson(group), callback);
    }

    /**
     * Deletes the specified {@link RoomGroupDTO} from database.
     *
     * @param id - the ID of the {@link RoomGroupDTO} to delete
     */
    public static void deleteRoomGroup(int id) {
        // No callback is passed, so the caller learns nothing about the outcome of the deletion.
        AsyncHttpProvider.DELETE(String.format("/rooms/groups/%d", id), null);
    }


    /**
     * Retrieves the set number of system activity logs.
     *
     * @param limit    - the number of logs to retrieve
     * @param callback - a callback function upon successful completion of the system logs retrieval request
     */
    public static void getLogs(int limit, FutureCallback<HttpResponse> callback) {
        // The limit is formatted with %d as given. Zero and negative values are sent unchanged.
        AsyncHttpProvider.GET(String.format("/logs/limit/%d", limit), callback);
    }

    /**
     * Adds a log to the current {@link Log} log classification scheme in the main server database.
     *
     * @param log - the {@link Log} log to add
     */
    public static void addLog(Log log) throws JsonProcessingException {
        // This method uses Jackson while addLogs below uses Gson, so a single log and a batch of
        // logs may be encoded differently. Keep both in step with what the server parses.
        AsyncHttpProvider.POST("/logs/add", jackson.writeValueAsString(log));
    }

    /**
     * Adds a number of logs to the current {@link Log} log classification scheme in the main server database.
     *
     * @param logs - the list of {@link Log} logs to add
     */
    public static void addLogs(List<Log> logs) {
        // The path keeps its trailing slash as written.
        AsyncHttpProvider.POST("/logs/add/multiple/", gson.toJson(logs));
    }

    /**
     * Gets the token with the given ID.
     *
     * @param id       - the ID of the requested token
     * @param callback - a callback function upon completion of the token request
     */
    public static void getToken(long id, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET(String.format("/token/%d", id), callback);
    }

    /**
     * Gets a list of all the {@link Reservation}s stored in the main server database.
     *
     * @param callback - a callback function upon successful completion of the reservations request
     */
    public static void getReservations(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/reservations", callback);
    }

    /**
     * Gets the list of personel whitelisted (staff).
     *
     * @param callback - a callback function upon completion of the staff whitelist retrieval request
     */
    public static void getStaff(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/staff", callback);
    }

    /**
     * Gets the available updates from the server.
     *
     * @param callback - a callback function upon completion of the updates request
     */
    public static void getUpdates(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/util/update", callback);
    }

    /**
     * Triggers the update process of the given {@link Class} of resources on the server.
     *
     * @param classEntity - the {@link Class} of the resource to be updated, <code>null</code> otherwise
     */
    public static void triggerUpdate(Class<?> classEntity) {
        // A null class, or one whose simple name is empty such as an anonymous class, produces
        // "/util/update/" with a trailing slash. Otherwise the simple name is appended, for
        // example Room gives "/util/update/Room". The package is not included, so two classes with
        // the same simple name map to the same path.
        String className = (classEntity == null) ? "" : classEntity.getSimpleName();
        AsyncHttpProvider.GET(String.format("/util/update/%s", className));
    }

    /**
     * Gets all currently availible {@link Room}s.
     *
     * @param callback - a callback function upon completion of the rooms retrieval request
     */
    public static void getAvailableRooms(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/rooms/available", callback);
    }

    /**
     * Gets the list of {@link Reservation}s made by the {@link Guest} with the provided ID.
     *
     * @param guestId  - the id of the {@link Guest} whose attached reservation is to be retrieved
     * @param callback - a callback function upon successful completion of the reservations request
     */
    public static void getGuestReservations(final int guestId, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET(String.format("/reservations/guest/%d", guestId), callback);
    }

    /**
     * Gets the list of {@link Reservation}s that are attached to the {@link Room} with the given number.
     *
     * @param roomNumber - the number of the {@link Room} to which the reservations to be retrieved are attached
     * @param callback   - a callback function upon successful completion of the reservations request
     */
    public static void getReservationsByRoom(final int roomNumber, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET(String.format("/reservations/room/%d", roomNumber), callback);
    }

    /**
     * Sends an activation request for the {@link Reservation} to the back-end server.
     *
     * @param reservation - the {@link Reservation} for activation
     * @param callback    - a callback function upon successful completion of the activation request
     */
    public static void activateReservation(Reservation reservation, FutureCallback<HttpResponse> callback) {
        // Only the reservation id in the path identifies what to activate; the body is an empty
        // string. A null reservation fails before sending.
        AsyncHttpProvider.POST(String.format("/reservations/activate/%d", reservation.getId()), "", callback);
    }

    /**
     * Gets the service configuration information from the server.
     *
     * @param callback - a callback function upon successful completion of the request
     */
    public static void getServiceConfiguration(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/settings/getconfiguration", callback);
    }

    /**
     * Gets the {@link Staff} access entries for the given ID.
     *
     * @param id       - the ID for which to retrieve the {@link Staff} access entries
     * @param callback - a callback function upon completion of the request
     */
    public static void getStaffAccessByRoom(long id, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET(String.format("/staff/access/id/%d", id), callback);
    }

    /**
     * Adds a the new {@link Guest} resources to the main server database.
     *
     * @param guest - {@link Guest} to be added to the main server database
     */
    public static void addNewGuest(Guest guest) {
        // Fire-and-forget: creation failures are not reported back to the caller.
        AsyncHttpProvider.POST("/guests/add", gson.toJson(guest));
    }

    /**
     * Adds a the new {@link Staff} resources to the main server database.
     *
     * @param staff - staff to be added to the main server database
     */
    public static void addNewStaff(Staff staff) {
        // Fire-and-forget, the same as addNewGuest.
        AsyncHttpProvider.POST("/staff/add", gson.toJson(staff));
    }

    /**
     * Adds a new {@link TemporaryKey} to the main server database.
     *
     * @param temporaryKey {@link TemporaryKey} to add
     * @param callback     - a callback function upon successful completion of the creation of the new temporary key
     */
    public static void addTempKey(TemporaryKey temporaryKey, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.POST("/temp/add", gson.toJson(temporaryKey), callback);
    }

    /**
     * Edits an already existing {@link TemporaryKey} in the main server database.
     *
     * @param temporaryKey {@link TemporaryKey} to edit
     * @param callback     - a callback function upon successful completion of the editing of the existing temporary key
     */
    public static void editTempKey(TemporaryKey temporaryKey, FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.POST("/temp/edit", gson.toJson(temporaryKey), callback);
    }

    /**
     * Deletes the specified {@link TemporaryKey} from the main server database.
     *
     * @param temporaryKey {@link TemporaryKey} to reference
     * @param callback     - a callback function upon successful completion of the deletion of the temporary key
     */
    public static void deleteTempKey(TemporaryKey temporaryKey, FutureCallback<HttpResponse> callback) {
        // Deletion posts the whole serialized key rather than only an id in the path.
        AsyncHttpProvider.POST("/temp/delete", gson.toJson(temporaryKey), callback);
    }

    /**
     * Gets the current collection of {@link TemporaryKey}s from the main server database.
     *
     * @param callback - a callback function upon successful completion of the temporary keys request
     */
    public static void getTempKeys(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/temp", callback);
    }

    /**
     * Sets the time during which the automatic cleanup task is to be run.
     *
     * @param hour   - the hour of the day at which to run the cleanup
     * @param minute - the minute of the hour at which to run the cleanup
     */
    public static void setDailyCleanup(String hour, String minute) {
        // The hour and minute are strings placed as two path segments in that order, so the
        // request changes a setting even though it uses GET.
        AsyncHttpProvider.GET(String.format("/util/cleanup/%s/%s", hour, minute));
    }

    /**
     * Sets start/expiration time for the generated keys that activate the {@link Reservation}s.
     *
     * @param start      - the activation time for the reservation (earliest possible time the guest can enter the room)
     * @param expiration - the expiration time of the reservation's activation period
     */
    public static void setReservationStartExpiration(LocalTime start, LocalTime expiration) throws JsonProcessingException {
        // As with the schedule payload, field order is not fixed. A null start or expiration is
        // still put in the map and written as a JSON null.
        final Map<String, LocalTime> payload = new HashMap<>(2);
        payload.put("start", start);
        payload.put("expiration", expiration);

        // Because timestamps are disabled on this mapper, both times are written as text strings.
        AsyncHttpProvider.POST("/settings/reservationstartexpiration", jackson.writeValueAsString(payload));
    }

    /**
     * Retrieves from the main server database the information about the hotel in which the client runs.
     *
     * @param callback a callback function upon successful completion of the retrieval request
     */
    public static void getHotelInfo(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/settings/hotelinfo", callback);
    }


    /**
     * Requests the release notes of the application from the server.
     *
     * @param callback a callback function upon successful completion of the retrieval request
     */
    public static void getReleaseNotes(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/util/releasenotes", callback);
    }

    /**
     * Gets the current parameters values from the main server database.
     *
     * @param callback - a callback function upon completion of the parameters values retrieval request
     */
    public static void getParametersValues(FutureCallback<HttpResponse> callback) {
        AsyncHttpProvider.GET("/parameters/values", callback);
    }
}
