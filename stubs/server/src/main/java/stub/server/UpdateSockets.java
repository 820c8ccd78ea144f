/*
 * Stand-in for the hotel server: the two update websockets, /updates/rooms/ and /updates/parameters/.
 */
package stub.server;

import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.velvefen.toccata.resources.update.container.ParametersUpdateContainer;
import com.velvefen.toccata.resources.update.container.RoomsUpdateContainer;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.apache.commons.lang3.SerializationUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.socket.BinaryMessage;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.handler.BinaryWebSocketHandler;
import org.springframework.web.socket.handler.ConcurrentWebSocketSessionDecorator;
import org.springframework.web.socket.server.HandshakeInterceptor;

/**
 * Pushes Java-serialized RoomsUpdateContainer / ParametersUpdateContainer objects in binary
 * messages: the whole state right after a client connects, then each room whose availability,
 * cleanliness or parameter values changed through the API. The upgrade request must carry a
 * 'token' header with a token that /auth gave out.
 */
@Configuration
@EnableWebSocket
public class UpdateSockets implements WebSocketConfigurer {

    private final Store store;
    private final Channel roomsChannel;
    private final Channel parametersChannel;

    public UpdateSockets(Store store) {
        this.store = store;
        this.roomsChannel = new Channel(() -> roomsUpdate(store.rooms));
        this.parametersChannel = new Channel(() -> parametersUpdate(store.rooms));
    }

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        registry.addHandler(roomsChannel, "/updates/rooms/", "/updates/rooms")
                .addHandler(parametersChannel, "/updates/parameters/", "/updates/parameters")
                .addInterceptors(new TokenCheck())
                .setAllowedOrigins("*");
    }

    public void pushRooms(Collection<Room> rooms) {
        roomsChannel.push(roomsUpdate(rooms));
    }

    public void pushParameters(Collection<Room> rooms) {
        parametersChannel.push(parametersUpdate(rooms));
    }

    /** Availability and cleanliness of the given rooms, by room number. */
    public RoomsUpdateContainer roomsUpdate(Collection<Room> rooms) {
        HashMap<Integer, HashMap<String, Object>> properties = new HashMap<>();
        for (Room room : rooms) {
            HashMap<String, Object> roomProperties = new HashMap<>();
            roomProperties.put("availability", room.getAvailability());
            roomProperties.put("cleanliness", room.getCleanliness());
            properties.put(room.getRoomNumber(), roomProperties);
        }
        return new RoomsUpdateContainer(properties);
    }

    /** All parameter values of the given rooms that have a controller, by the room's PLCinfo. */
    private ParametersUpdateContainer parametersUpdate(Collection<Room> rooms) {
        HashMap<PLCinfo, HashMap<String, String>> values = new HashMap<>();
        for (Room room : rooms) {
            if (room.getPlcinfo() != null && room.getPlcinfo().plcInstalled()) {
                values.put(room.getPlcinfo(), new HashMap<>(store.values.getOrDefault(room.getRoomNumber(), new HashMap<>())));
            }
        }
        return new ParametersUpdateContainer(values);
    }

    private static class Channel extends BinaryWebSocketHandler {
        private final Map<String, WebSocketSession> sessions = new ConcurrentHashMap<>();
        private final Supplier<Serializable> snapshot;

        Channel(Supplier<Serializable> snapshot) {
            this.snapshot = snapshot;
        }

        @Override
        public void afterConnectionEstablished(WebSocketSession session) {
            WebSocketSession concurrent = new ConcurrentWebSocketSessionDecorator(session, 10_000, 1 << 20);
            sessions.put(session.getId(), concurrent);
            send(concurrent, SerializationUtils.serialize(snapshot.get()));
        }

        @Override
        public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
            sessions.remove(session.getId());
        }

        void push(Serializable update) {
            byte[] bytes = SerializationUtils.serialize(update);
            sessions.values().forEach(session -> send(session, bytes));
        }

        private void send(WebSocketSession session, byte[] bytes) {
            try {
                session.sendMessage(new BinaryMessage(bytes));
            } catch (IOException | IllegalStateException ex) {
                sessions.remove(session.getId());
            }
        }
    }

    private class TokenCheck implements HandshakeInterceptor {
        @Override
        public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler handler, Map<String, Object> attributes) {
            String token = request.getHeaders().getFirst("token");
            if (token != null && store.tokens.contains(token)) return true;
            response.setStatusCode(HttpStatus.FORBIDDEN);
            return false;
        }

        @Override
        public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler handler, Exception exception) {}
    }
}
