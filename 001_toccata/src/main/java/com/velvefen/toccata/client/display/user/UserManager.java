package com.velvefen.toccata.client.display.user;

import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.resources.model.user.User;

import org.springframework.stereotype.Component;

/**
 * Holds the logged in user; null while nobody is logged in.
 */
@Component
public class UserManager {

    /**
     * volatile lets a user set on one thread be seen by readers on other threads without locking.
     */
    private volatile User currentUser;

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Registers a new user on the server.
     */
    public void addUser(User user) {
        // The new user is only sent to the server; currentUser does not change.
        ServerCommunicator.addUser(user);
    }
}
