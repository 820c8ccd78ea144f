/*
 * JPA entity for a Daikin terminal of a room. The column is mapped to terminal_index rather than
 * index. Equality and hashing use the index, not the generated id, so a stored terminal and a new
 * DaikinTerminal(2) are interchangeable in sets and maps.
 */
package com.velvefen.toccata.resources.model.daikin;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A Daikin terminal of a room, identified by its index; equal terminals have equal indexes.
 */
@Entity
public class DaikinTerminal implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private long id;

    @Column(name = "terminal_index")
    private int index;

    public DaikinTerminal() {
    }

    public DaikinTerminal(int index) {
        this.index = index;
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two terminals with index 2 but different ids are equal, so a HashSet keeps only one of
        // them.
        return index == ((DaikinTerminal) o).index;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(index);
    }
}
