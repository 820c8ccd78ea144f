/*
 * Describes a parameter by name, BACnet object number, type and event field for JAXB XML binding
 * through its fields. The numeric id is excluded from XML and from equality, so two records with
 * different ids but matching other fields are treated as the same parameter and land in the same
 * hash bucket.
 */
package com.velvefen.toccata.resources.model.parameter.dto.conc;

import com.velvefen.toccata.resources.model.parameter.dto.abs.ParameterDto;
import com.velvefen.toccata.resources.model.parameter.properties.salto.SaltoEventField;
import com.velvefen.toccata.resources.model.parameter.properties.salto.SaltoParameterType;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SaltoParameterDto extends ParameterDto<SaltoParameterDto> {

    /**
     * Only settable in code; never written to or read from XML, and not part of equals or
     * hashCode.
     */
    @XmlTransient
    private int id;

    private String name;
    /**
     * As a primitive int it stays 0 when never set or when absent from the XML.
     */
    private int bacnetObjectNumber;
    private SaltoParameterType saltoParameterType;
    private SaltoEventField saltoEventField;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBacnetObjectNumber() {
        return bacnetObjectNumber;
    }

    public void setBacnetObjectNumber(int bacnetObjectNumber) {
        this.bacnetObjectNumber = bacnetObjectNumber;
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

    @Override
    public int hashCode() {
        // Seed 3 and multiplier 79 over the four fields equals checks; with name, type and event
        // field null and bacnetObjectNumber 2 the steps give 237, 18725, 1479275, then 116862725.
        int hash = 3;
        hash = 79 * hash + Objects.hashCode(this.name);
        hash = 79 * hash + this.bacnetObjectNumber;
        hash = 79 * hash + Objects.hashCode(this.saltoParameterType);
        hash = 79 * hash + Objects.hashCode(this.saltoEventField);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SaltoParameterDto other = (SaltoParameterDto) obj;
        // The primitive comparison runs first, so a mismatched number returns before any object
        // comparison.
        if (this.bacnetObjectNumber != other.bacnetObjectNumber) {
            return false;
        }
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        // Type and event field are compared by reference identity rather than through
        // Objects.equals.
        if (this.saltoParameterType != other.saltoParameterType) {
            return false;
        }
        if (this.saltoEventField != other.saltoEventField) {
            return false;
        }
        return true;
    }

}
