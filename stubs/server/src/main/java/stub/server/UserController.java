/*
 * Stand-in for the hotel server: login, logout and the users.
 */
package stub.server;

import static stub.server.Json.GSON;

import com.velvefen.toccata.resources.dispatcher.client.ClientManager;
import com.velvefen.toccata.resources.model.user.LoginValidation;
import com.velvefen.toccata.resources.model.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UserController {

    private final Store store;

    public UserController(Store store) {
        this.store = store;
    }

    /**
     * Checks the user and password (from the query, else from the User in the body) against the
     * store. On success the session (its cookie) is logged in and the answer is
     * ["SUCCESS", user without password, websocket token]; otherwise ["WRONG_CREDENTIALS"].
     */
    @PostMapping("/auth")
    public String auth(@RequestParam(required = false) String username, @RequestParam(required = false) String password,
                       @RequestBody(required = false) String body, HttpServletRequest request) {
        JsonObject sent = body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String name = username != null ? username : text(sent, "username");
        String secret = password != null ? password : text(sent, "password");
        Optional<User> user = store.users.stream()
                .filter(u -> u.getUsername().equals(name) && secret != null && secret.equals(u.getPassword()))
                .findFirst();
        JsonArray answer = new JsonArray();
        if (user.isEmpty()) {
            answer.add(LoginValidation.WRONG_CREDENTIALS.name());
            return answer.toString();
        }
        HttpSession session = request.getSession(true);
        session.setAttribute(StubServerApplication.USER, user.get().getUsername());
        ClientManager.addClient(session.getId());
        String token = UUID.randomUUID().toString();
        store.tokens.add(token);
        JsonObject shown = GSON.toJsonTree(user.get()).getAsJsonObject();
        shown.remove("password");
        answer.add(LoginValidation.SUCCESS.name());
        answer.add(shown);
        answer.add(token);
        return answer.toString();
    }

    @GetMapping("/logout")
    public String logout(HttpSession session) {
        session.invalidate();
        return "true";
    }

    /** The user names (the only selection the client asks for). */
    @GetMapping("/users")
    public String users() {
        return GSON.toJson(store.users.stream().map(User::getUsername).collect(Collectors.toList()));
    }

    @GetMapping("/users/exists/{username}")
    public String exists(@PathVariable String username) {
        return String.valueOf(store.users.stream().anyMatch(u -> u.getUsername().equals(username)));
    }

    @PostMapping("/users/add")
    public String add(@RequestBody String body) {
        User user = GSON.fromJson(body, User.class);
        if (user.getUsername() == null || store.users.stream().anyMatch(u -> u.getUsername().equals(user.getUsername()))) {
            return "false";
        }
        store.users.add(Store.with(user, "id", Store.next(store.users, User::getId)));
        store.changed(User.class);
        return "true";
    }

    /** The body is the new password as a JSON string; the user is the session's. "false" where that user is gone. */
    @PostMapping("/users/password")
    public String password(@RequestBody String body, HttpSession session) {
        String password = GSON.fromJson(body, String.class);
        Object username = session.getAttribute(StubServerApplication.USER);
        boolean found = store.users.stream().anyMatch(u -> u.getUsername().equals(username));
        store.users.replaceAll(u -> u.getUsername().equals(username) ? Store.with(u, "password", password) : u);
        return String.valueOf(found);
    }

    private static String text(JsonElement object, String field) {
        JsonElement value = object.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
