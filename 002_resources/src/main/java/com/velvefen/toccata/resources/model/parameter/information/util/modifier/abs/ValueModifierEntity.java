/*
 * Abstract JPA base for the modify contract; TABLE_PER_CLASS gives each concrete modifier its own
 * table carrying the inherited id column, and queries on this base type span all those tables.
 */
package com.velvefen.toccata.resources.model.parameter.information.util.modifier.abs;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;

import java.util.Optional;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * Base entity for persisted value modifiers.
 */

@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class ValueModifierEntity implements ValueModifier {
    /**
     * Identifier generated by the persistence provider's chosen strategy.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id = 0L;

    @Override
    public abstract Optional<String> modify(Parameter parameter, PLCinfo plc);

    @Override
    public abstract Optional<String> modify(String value);
}
