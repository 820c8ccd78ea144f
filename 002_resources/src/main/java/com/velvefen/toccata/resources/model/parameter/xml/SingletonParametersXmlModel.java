/*
 * JAXB root for a list of singleton parameters. No name is given in @XmlRootElement, so the root
 * element takes JAXB's default, the decapitalized class name. Field access means JAXB reads and
 * writes the list field directly rather than going through the getter and setter.
 */
package com.velvefen.toccata.resources.model.parameter.xml;

import com.velvefen.toccata.resources.model.parameter.dto.conc.SingletonParameterDto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SingletonParametersXmlModel {

    @XmlElementWrapper(name = "parameters")
    @XmlElement(name = "parameter")
    private List<SingletonParameterDto> singletonParameters;

    /**
     * Needed by JAXB to build the object when unmarshalling, and leaves the list null.
     */
    public SingletonParametersXmlModel() {
    }

    /**
     * Keeps the given list reference as it is, so later changes the caller makes to that list show
     * through.
     */
    public SingletonParametersXmlModel(List<SingletonParameterDto> singletonParameters) {
        this.singletonParameters = singletonParameters;
    }

    public List<SingletonParameterDto> getSingletonParameters() {
        return singletonParameters;
    }

    public void setSingletonParameters(List<SingletonParameterDto> singletonParameters) {
        this.singletonParameters = singletonParameters;
    }

}
