/*
 * JPA entity stored in the "staff" table. It holds a staff member's contact details and role,
 * keyed by a generated database id. It also carries a separate card number, uniqueID, which
 * neither the constructor nor any setter here assigns.
 */
package com.velvefen.toccata.resources.model.staff;


import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A staff member. uniqueID is the number written to the staff member's cards and used in room
 * access lists; id is the database key.
 */
@Entity
@Table(name = "staff")
public class Staff implements Serializable {

    /**
     * Generated on save; it is 0 on a new object.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    /**
     * No constructor or setter in this class sets it, so an object built here keeps 0 until a
     * value is loaded from the database.
     */
    private long uniqueID;
    private String firstName;
    private String lastName;
    private String phone;
    private String email;

    /**
     * Stored by constant name, so renaming a StaffRole constant breaks the match with stored rows.
     */
    @Enumerated(EnumType.STRING)
    private StaffRole staffRole;

    public Staff() {
    }

    /**
     * Leaves both id and uniqueID at 0.
     */
    public Staff(String firstName, String lastName, String phone, String email, StaffRole staffRole) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.email = email;
        this.staffRole = staffRole;
    }

    public int getId() {
        return id;
    }

    public long getUniqueID() {
        return uniqueID;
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

    public StaffRole getStaffRole() {
        return staffRole;
    }

    public void setStaffRole(StaffRole staffRole) {
        this.staffRole = staffRole;
    }


    @Override
    public String toString() {
        // Gives "first last"; an unset part prints as the text "null", for example "Ann null".
        return firstName + " " + lastName;
    }
}
