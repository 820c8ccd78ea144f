/*
 * Plain class, not an entity, that carries a user's credentials and profile. The two-argument
 * constructor fills only the username and password, as needed to log in. The five-argument one
 * adds name and role for registration.
 */
package com.velvefen.toccata.resources.model.user;

/**
 * A user of the client; sent to the server to log in and to register new users.
 */
public class User {

    private int id;
    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private UserRole userRole;

    public User() {
    }

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public User(String username, String password, String firstName, String lastName, UserRole userRole) {
        // Reuses the credentials constructor so both are set in one place.
        this(username, password);
        this.firstName = firstName;
        this.lastName = lastName;
        this.userRole = userRole;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public UserRole getUserRole() {
        return userRole;
    }

    @Override
    public String toString() {
        // Shows only the username, so the password never appears in toString output.
        return username;
    }
}
