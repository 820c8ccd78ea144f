/*
 * Root of the parameters XML document. JAXB maps the repeated parameter children of a parameters
 * element, with no wrapper, into the list of single-parameter mappings.
 */
package com.velvefen.toccata.resources.model.parameter.xml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "parameters")
@XmlAccessorType(XmlAccessType.FIELD)
public class PLCParametersXmlMap {

    @XmlElement(name = "parameter")
    private List<PLCParameterXmlMap> parameters;

	public List<PLCParameterXmlMap> getParameters() {
		return parameters;
	}

	public void setParameters(List<PLCParameterXmlMap> parameterXmlMaps) {
		this.parameters = parameterXmlMaps;
	}    
}
