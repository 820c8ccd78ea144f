/*
 * Stores, as the JPA entity named salto_information, which Salto parameter type and event field a
 * parameter uses, on top of the inherited parameter information. It can also be bound to XML as a
 * root element. Both values start as NONE and are changed only through their setters.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;
import com.velvefen.toccata.resources.model.parameter.properties.salto.SaltoEventField;
import com.velvefen.toccata.resources.model.parameter.properties.salto.SaltoParameterType;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

@Entity(name = "salto_information")
@XmlRootElement
public class SaltoInformation extends ParameterInformation {

    private SaltoParameterType saltoParameterType;

    private SaltoEventField saltoEventField;

    /**
     * Sets NONE rather than null, so a new instance has both values set before anything is
     * assigned.
     */
    public SaltoInformation() {
        this.saltoParameterType = SaltoParameterType.NONE;
        this.saltoEventField = SaltoEventField.NONE;
    }

    public SaltoParameterType getSaltoParameterType() {
        return saltoParameterType;
    }

    public void setSaltoParameterType(SaltoParameterType saltoParameterType) {
        this.saltoParameterType = saltoParameterType;
    }

    public SaltoEventField getSaltoEventField() {
        return saltoEventField;
    }

    public void setSaltoEventField(SaltoEventField saltoEventField) {
        this.saltoEventField = saltoEventField;
    }

}
