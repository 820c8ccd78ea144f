/*
 * Holds a parameter name, the name of a JSON update field and a map from each value to its
 * converted values, bound to XML by JAXB directly through its fields. The linked
 * RegularParameterDto is excluded from XML output and ignored by equals and hashCode, so identity
 * rests on the three remaining fields only.
 */
package com.velvefen.toccata.resources.model.parameter.dto.conc;

import com.velvefen.toccata.resources.model.parameter.dto.abs.ParameterDto;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class MewsParameterDto extends ParameterDto<MewsParameterDto>{
    
    /**
     * Excluded from JAXB binding and from equals and hashCode, so two instances that differ only
     * in this link compare equal.
     */
    @XmlTransient
    private RegularParameterDto parameter;
    private String parameterName;
    private String mewsUpdateJsonField;
    /**
     * Equality uses Map.equals, so entry order is irrelevant but the order of values inside each
     * list matters.
     */
    private Map<String, List<String>> valueToConvertedValuesMap;

    /**
     * JAXB needs this no-argument constructor to create instances when unmarshalling.
     */
    public MewsParameterDto() {
    }

    public RegularParameterDto getParameter() {
        return parameter;
    }

    public void setParameter(RegularParameterDto parameter) {
        this.parameter = parameter;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getMewsUpdateJsonField() {
        return mewsUpdateJsonField;
    }

    public void setMewsUpdateJsonField(String mewsUpdateJsonField) {
        this.mewsUpdateJsonField = mewsUpdateJsonField;
    }

    /**
     * Returns the field itself rather than a copy, so caller changes to the map alter this
     * object's equality and hash.
     */
    public Map<String, List<String>> getValueToConvertedValuesMap() {
        return valueToConvertedValuesMap;
    }

    public void setValueToConvertedValuesMap(Map<String, List<String>> valueToConvertedValuesMap) {
        this.valueToConvertedValuesMap = valueToConvertedValuesMap;
    }

    @Override
    public int hashCode() {
        // Seed 5 and multiplier 11 cover the same three fields equals compares; null fields add 0,
        // so with all three null the hash is 5, 55, 605, then 6655.
        int hash = 5;
        hash = 11 * hash + Objects.hashCode(this.parameterName);
        hash = 11 * hash + Objects.hashCode(this.mewsUpdateJsonField);
        hash = 11 * hash + Objects.hashCode(this.valueToConvertedValuesMap);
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
        // Requiring the exact same class keeps subclass instances unequal to this type, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MewsParameterDto other = (MewsParameterDto) obj;
        if (!Objects.equals(this.parameterName, other.parameterName)) {
            return false;
        }
        if (!Objects.equals(this.mewsUpdateJsonField, other.mewsUpdateJsonField)) {
            return false;
        }
        if (!Objects.equals(this.valueToConvertedValuesMap, other.valueToConvertedValuesMap)) {
            return false;
        }
        return true;
    }

    
    
}
