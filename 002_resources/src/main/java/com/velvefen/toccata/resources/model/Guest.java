/*
 * A JPA entity mapped to the "guests" table that holds a guest's names, jmbg, address, phone and
 * email. The id is generated by the persistence provider with the AUTO strategy and has no setter.
 * It is Serializable, and toString joins the first and last name with a space, for example "Ana
 * Novak", printing "null" for an unset name.
 */
package com.velvefen.toccata.resources.model;


import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "guests")
public class Guest implements Serializable {

    /**
     * An int, so it is 0 until the provider assigns a value on persist.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    private String firstName;
    private String lastName;
    private String jmbg;
    private String address;
    private String phone;
    private String email;

    /**
     * A no-argument constructor, which JPA needs to create instances.
     */
    public Guest() {
    }

    /**
     * Sets every field except id, which is left to generation.
     */
    public Guest(String firstName, String lastName, String jmbg, String address, String phone, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.jmbg = jmbg;
        this.address = address;
        this.phone = phone;
        this.email = email;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getJmbg() {
        return jmbg;
    }

    public void setJmbg(String jmbg) {
        this.jmbg = jmbg;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    /**
     * Both names print as "null" when they are unset.
     */
    @Override
    public String toString() {
        return firstName + " " + lastName;
    }
}
