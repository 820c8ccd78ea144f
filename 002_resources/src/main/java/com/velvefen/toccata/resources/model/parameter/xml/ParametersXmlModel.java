package com.velvefen.toccata.resources.model.parameter.xml;

import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;

import java.util.ArrayList;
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
     * Computed on a copy sorted by name (unnamed parameters first), so the held list keeps its
     * order.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        // sorted by name so that the order of parameters does not matter; two lists with the same
        // parameters in different order give the same hash, keeping it in step with equals
        hash = 11 * hash + Objects.hashCode(sortedByName(this.parameters));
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

        // Sorted copies are compared, so neither list changes. Equality ignores the original
        // order but still counts duplicates.
        if (!Objects.equals(sortedByName(this.parameters), sortedByName(other.parameters))) {
            return false;
        }
        return true;
    }

    private static List<RegularParameterDto> sortedByName(List<RegularParameterDto> parameters) {
        if (parameters == null) {
            return null;
        }
        List<RegularParameterDto> sorted = new ArrayList<>(parameters);
        sorted.sort(Comparator.comparing(RegularParameterDto::getName, Comparator.nullsFirst(Comparator.naturalOrder())));
        return sorted;
    }

}
