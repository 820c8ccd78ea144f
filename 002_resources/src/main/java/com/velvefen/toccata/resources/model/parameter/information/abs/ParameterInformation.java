package com.velvefen.toccata.resources.model.parameter.information.abs;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * Base of the information a Parameter holds. A Parameter holds at most one information of each
 * class, so informations are equal when their classes are.
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class ParameterInformation {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    protected int id;

    /**
     * Equality ignores id and compares only the concrete class, so two informations of one
     * subclass are always equal and a Set keeps one per class.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass();
    }

    @Override
    public int hashCode() {
        // Must match equals: the same class always gives the same hash.
        return getClass().hashCode();
    }
}
