package com.velvefen.toccata.resources.model.parameter.properties.salto;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * Stored as columns of the owning entity; both enums persist by name, so renaming a constant
 * breaks rows already saved.
 */
@Embeddable
public class SaltoInformation implements Serializable {

    /** The salto parameter. */
    private boolean saltoParameter = false;
    /**
     * The parameter type
     */
    @Enumerated(EnumType.STRING)
    private SaltoParameterType saltoParameterType = SaltoParameterType.NONE;
    /** The salto event field. */
    @Enumerated(EnumType.STRING)
    private SaltoEventField saltoEventField = SaltoEventField.NONE;


    /**
     * Checks if is salto parameter.
     *
     * @return the saltoParameter
     */
    public boolean isSaltoParameter() {
        return saltoParameter;
    }


    /**
     * Sets the salto parameter.
     *
     * @param saltoParameter
     *            the saltoParameter to set
     */
    public void setSaltoParameter(boolean saltoParameter) {
        this.saltoParameter = saltoParameter;
    }


    /**
     * Gets the salto parameter type.
     *
     * @return the saltoParameterType
     */
    public SaltoParameterType getSaltoParameterType() {
        return saltoParameterType;
    }

    /**
     * Sets the salto parameter type. BAS and NONE types reset the event field to NONE.
     *
     * @param saltoParameterType
     *            the saltoParameterType to set
     */
    public void setSaltoParameterType(SaltoParameterType saltoParameterType) {
        this.saltoParameterType = saltoParameterType;
        // Only BAS and NONE clear the event field; other types keep whatever event field was set
        // before.
        if (this.saltoParameterType == SaltoParameterType.BAS ||
                this.saltoParameterType == SaltoParameterType.NONE) {
            // Call this setter before setSaltoEventField, since a later type change to BAS or NONE
            // overwrites the field.
            saltoEventField = SaltoEventField.NONE;
        }

    }

    /**
     * Gets the salto event field.
     *
     * @return the saltoEventField
     */
    public SaltoEventField getSaltoEventField() {
        return saltoEventField;
    }


    /**
     * Sets the salto event field.
     *
     * @param saltoEventField
     *            the saltoEventField to set
     */
    public void setSaltoEventField(SaltoEventField saltoEventField) {
        // No check against the current type, so an event field can be set while the type is BAS or
        // NONE.
        this.saltoEventField = saltoEventField;
    }


    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "SaltoInformation{" +
                "saltoParameter=" + saltoParameter +
                ", saltoParameterType=" + saltoParameterType +
                ", saltoEventField=" + saltoEventField +
                '}';
    }
}
