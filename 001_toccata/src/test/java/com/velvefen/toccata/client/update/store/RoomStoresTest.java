/*
 * Tests RoomPropertiesStore and RoomParametersStore. First they are fed hand-made update
 * containers directly, then they run inside the client harness, where the stub server pushes
 * updates over its update sockets. Every listener records each change as "key=value" into a list,
 * which the test compares or polls. The second test may log in, so logOut runs after all tests.
 */
package com.velvefen.toccata.client.update.store;

import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.display.controllers.login.LoginTest;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.velvefen.toccata.resources.model.room.status.Availability;
import com.velvefen.toccata.resources.model.room.status.Cleanlisness;
import com.velvefen.toccata.resources.update.container.ParametersUpdateContainer;
import com.velvefen.toccata.resources.update.container.RoomsUpdateContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.collections.MapChangeListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import stub.server.Store;
import stub.server.UpdateSockets;

/** The two stores pass the updates that reach them on to the listeners registered for a room. */
class RoomStoresTest {

    /**
     * Records each change as key=valueAdded, such as "cleanliness=DIRTY". The lists are
     * CopyOnWriteArrayList, so the test can read them while listeners add to them.
     */
    private static <V> MapChangeListener<String, V> recordInto(List<String> seen) {
        return change -> seen.add(change.getKey() + "=" + change.getValueAdded());
    }

    /**
     * Builds a container mapping room number to a map of property and value. Both maps are copied
     * into HashMap, which the container's constructor takes, because Map.of gives an immutable
     * map.
     */
    private static RoomsUpdateContainer roomUpdate(int roomNumber, String property, Object value) {
        HashMap<String, Object> properties = new HashMap<>(Map.of(property, value));
        return new RoomsUpdateContainer(new HashMap<>(Map.of(roomNumber, properties)));
    }

    @AfterAll
    static void leave() throws Exception {
        // Logs out after all tests, because the second test may have logged in.
        LoginTest.logOut();
    }

    @Test
    void roomPropertiesReachOnlyTheListenersOfTheirRoomUntilRemoved() {
        RoomPropertiesStore store = new RoomPropertiesStore();
        List<String> seen101 = new CopyOnWriteArrayList<>();
        List<String> seen102 = new CopyOnWriteArrayList<>();
        MapChangeListener<String, Object> listener101 = recordInto(seen101);
        // This listener is kept in a variable so the same instance can be removed later.
        store.registerListener(101, listener101);
        store.registerListener(102, recordInto(seen102));

        store.addUpdate(roomUpdate(101, "availability", Availability.OUT_OF_ORDER));
        store.addUpdate(roomUpdate(101, "cleanliness", Cleanlisness.DIRTY));
        // Both changes reach room 101 in order, and room 102's listener sees none of them.
        assertEquals(List.of("availability=" + Availability.OUT_OF_ORDER, "cleanliness=" + Cleanlisness.DIRTY), seen101);
        assertTrue(seen102.isEmpty());
        assertEquals(Availability.OUT_OF_ORDER, store.getAvailability(101));

        // After removal the update is still stored, as getAvailability shows, but the listener is
        // not called, so it stays at 2 entries.
        store.removeListener(101, listener101);
        store.addUpdate(roomUpdate(101, "availability", Availability.ASSIGNED));
        assertEquals(2, seen101.size());
        assertEquals(Availability.ASSIGNED, store.getAvailability(101));
    }

    @Test
    void parameterValuesReachListenersOnlyOnceTheDetailsAreKnown() throws Exception {
        // before the details, a value would reach listeners that cannot draw it
        RoomParametersStore early = new RoomParametersStore();
        PLCinfo plc = new PLCinfo(1, 101);
        List<String> seenEarly = new CopyOnWriteArrayList<>();
        early.registerListener(plc, recordInto(seenEarly));
        HashMap<String, String> values = new HashMap<>(Map.of("DND", "1"));
        early.addUpdate(new ParametersUpdateContainer(new HashMap<>(Map.of(plc, values))));
        // Without details, the value is neither passed to listeners nor stored, so
        // getParameterValue returns null.
        assertTrue(seenEarly.isEmpty());
        assertNull(early.getParameterValue(plc, "DND"));

        // in the program, a value the server changes comes over the parameters websocket
        ClientHarness.start();
        // Logs in only if no user is logged in yet, since an earlier test may have left the client
        // logged in.
        if (bean(UserManager.class).getCurrentUser() == null) {
            ClientHarness.login("admin", "admin");
        }
        RoomParametersStore parameters = bean(RoomParametersStore.class);
        RoomPropertiesStore properties = bean(RoomPropertiesStore.class);
        Store server = serverBean(Store.class);
        Room room104 = server.room(104);
        // Waits until the details of "MUR" and a value for room 104 are known, because only then
        // are changes passed on to listeners.
        waitFor(() -> parameters.getParameterDetails("MUR") != null && parameters.getParameterValue(room104.getPlcinfo(), "MUR") != null);
        List<String> seen = new CopyOnWriteArrayList<>();
        MapChangeListener<String, String> listener = recordInto(seen);
        parameters.registerListener(room104.getPlcinfo(), listener);
        List<String> seenProperties = new CopyOnWriteArrayList<>();
        MapChangeListener<String, Object> propertiesListener = recordInto(seenProperties);
        properties.registerListener(104, propertiesListener);
        // The original MUR value and cleanliness are saved so that the finally block can restore
        // them.
        String mur = server.values.get(104).get("MUR");
        Cleanlisness cleanliness = room104.getCleanliness();
        try {
            // Flips the value so it always changes: "1" becomes "0", and anything else becomes
            // "1".
            server.values.get(104).put("MUR", "1".equals(mur) ? "0" : "1");
            room104.setCleanliness(Cleanlisness.TOTAL_CLEAN);
            // Both pushes are sent, because parameters and room properties travel as separate
            // updates.
            serverBean(UpdateSockets.class).pushParameters(List.of(room104));
            serverBean(UpdateSockets.class).pushRooms(List.of(room104));
            // Polls until both listeners have seen the new values.
            waitFor(() -> seen.contains("MUR=" + server.values.get(104).get("MUR")) && seenProperties.contains("cleanliness=" + Cleanlisness.TOTAL_CLEAN));
            assertEquals(Cleanlisness.TOTAL_CLEAN, properties.getCleanliness(104));
        } finally {
            // Removes the listeners, restores the server's values and pushes them again, so the
            // client is back to its former state even if the test fails.
            parameters.removeListener(room104.getPlcinfo(), listener);
            properties.removeListener(104, propertiesListener);
            server.values.get(104).put("MUR", mur);
            room104.setCleanliness(cleanliness);
            serverBean(UpdateSockets.class).pushParameters(List.of(room104));
            serverBean(UpdateSockets.class).pushRooms(List.of(room104));
        }
    }
}
