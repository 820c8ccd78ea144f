/*
 * JPA entity for one allowed parameter value, with an image name and a list of localized
 * Description rows. Saving or removing a state carries the same operation to its descriptions.
 * Equality, hashing and toString all rest on value alone.
 */
package com.velvefen.toccata.resources.model.parameter.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * One allowed value of a parameter with its image (a file in the statuses folder) and its
 * localized descriptions. States are equal when their values are equal.
 */
@Entity
public class State {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    private String value;
    private String image;

    /**
     * With cascade ALL, the descriptions are persisted, merged and removed along with the state.
     * LazyCollection FALSE loads them together with the state, so the list can be read after the
     * session is closed.
     */
    @ManyToMany(cascade = CascadeType.ALL)
    @LazyCollection(LazyCollectionOption.FALSE)
    private List<Description> descriptions = new ArrayList<>();

    public State() {
    }

    public State(String value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getImage() {
        return image;
    }

    public List<Description> getDescriptions() {
        return descriptions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Objects.equals also matches two states whose values are both null.
        return Objects.equals(value, ((State) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // Returns null when value is unset.
        return value;
    }
}
