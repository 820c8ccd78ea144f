package com.velvefen.toccata.resources.model.parameter.xml;

import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "parameters")
@XmlAccessorType(XmlAccessType.FIELD)
public class ParametersXmlModel {

    @XmlElement(name = "parameter")
    private List<RegularParameterDto> parameters;

    public ParametersXmlModel() {
    }

    public ParametersXmlModel(List<RegularParameterDto> parameters) {
        this.parameters = parameters;
    }

    public List<RegularParameterDto> getParameters() {
        return parameters;
    }

    public void setParameters(List<RegularParameterDto> parameters) {
        this.parameters = parameters;
    }

    /**
     * Sorting by name happens in place on the held list, so computing the hash reorders it as a
     * side effect. A null name throws during the sort.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        // sorted by name so that the order of parameters does not matter
        if (parameters != null) {
            // After sorting, two lists with the same parameters in different order give the same
            // hash, keeping it in step with equals.
            parameters.sort(Comparator.comparing(RegularParameterDto::getName));
        }
        hash = 11 * hash + Objects.hashCode(this.parameters);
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
        final ParametersXmlModel other = (ParametersXmlModel) obj;

        // Both lists are sorted in place before comparing, so equals mutates this object and the
        // argument. Equality then ignores the original order but still counts duplicates.
        if (parameters != null) {
            parameters.sort(Comparator.comparing(RegularParameterDto::getName));
        }
        if (other.parameters != null) {
            other.parameters.sort(Comparator.comparing(RegularParameterDto::getName));
        }

        if (!Objects.equals(this.parameters, other.parameters)) {
            return false;
        }
        return true;
    }

}
