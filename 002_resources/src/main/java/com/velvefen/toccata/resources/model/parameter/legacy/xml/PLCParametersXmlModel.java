/*
 * JAXB root for the legacy parameters XML: the parameters root element holds repeated parameter
 * elements, bound to a list of PLCParameter.
 */
package com.velvefen.toccata.resources.model.parameter.legacy.xml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * POJO class legacy Parameter information container.
 */

@XmlRootElement(name = "parameters")
@XmlAccessorType(XmlAccessType.FIELD)
public class PLCParametersXmlModel {
    /**
     * Field access means JAXB reads and writes this list directly, not through the accessors.
     */
    @XmlElement(name = "parameter")
    private List<PLCParameter> parameters;

    public List<PLCParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<PLCParameter> parameters) {
        this.parameters = parameters;
    }
}
