/*
 * Plain holder for a reduced parameter view: name, BACnet object number as text, value and
 * parameter types, and one information object. It carries no JAXB annotations and, unlike the full
 * parameter mapping, leaves the information object null until it is set.
 */
package com.velvefen.toccata.resources.model.parameter.xml;

import com.velvefen.toccata.resources.model.parameter.ParameterType;
import com.velvefen.toccata.resources.model.parameter.ValueType;
import com.velvefen.toccata.resources.model.parameter.properties.salto.SaltoInformation;

public class SaltoPLCParameterXmlMap {
	
	private String name;

	/**
	 * Text, matching the field of the same name in the full mapping.
	 */
	private String bacnetObjectNumber;

	private ValueType valueType;

	private ParameterType parameterType;

	private SaltoInformation saltoInformation;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBacnetObjectNumber() {
		return bacnetObjectNumber;
	}

	public void setBacnetObjectNumber(String bacnetObjectNumber) {
		this.bacnetObjectNumber = bacnetObjectNumber;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	public ParameterType getParameterType() {
		return parameterType;
	}

	public void setParameterType(ParameterType parameterType) {
		this.parameterType = parameterType;
	}

	public SaltoInformation getSaltoInformation() {
		return saltoInformation;
	}

	public void setSaltoInformation(SaltoInformation saltoInformation) {
		this.saltoInformation = saltoInformation;
	}	
}
