/*
 * Parameter mapping with two extra XML elements, a device information object and a modifier, bound
 * straight from the fields because of field access. All inherited elements still apply.
 */
package com.velvefen.toccata.resources.model.parameter.xml;

import com.velvefen.toccata.resources.model.parameter.properties.DaikinInformation;
import com.velvefen.toccata.resources.model.parameter.properties.Modifier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DaikinParameterXmlMap extends PLCParameterXmlMap {
	
	private DaikinInformation daikinInformation;
	
    /**
     * Stays null when the XML lacks this element.
     */
    private Modifier modifier;

	public DaikinInformation getDaikinInformation() {
		return daikinInformation;
	}

	public void setDaikinInformation(DaikinInformation daikinInformation) {
		this.daikinInformation = daikinInformation;
	}

	public Modifier getModifier() {
		return modifier;
	}

	public void setModifier(Modifier modifier) {
		this.modifier = modifier;
	}

}
