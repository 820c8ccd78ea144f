/*
 * Persists and XML-maps the settings that tie a parameter to a Daikin command: its command number
 * and value type, the BACnet object numbers involved, and whether it is a master parameter. All of
 * its state is read and written through plain accessors.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;
import com.velvefen.toccata.resources.util.copyable.abs.Copyable;

import java.util.Arrays;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement
public class DaikinInformation extends ParameterInformation implements Copyable<DaikinInformation> {

	/**
	 * The getter and setter hand out and keep the same array reference, so changes made to that
	 * array are seen by this entity.
	 */
	private Integer[] bacnetObjectNumbers;
	private int daikinCommandNumber;
	private ValueType daikinCommandValueType;
	private boolean masterParameter;

	/**
	 * The defaults are an empty object-number array, command 0, ANALOG_VALUE and a non-master
	 * parameter, so no field starts null.
	 */
	public DaikinInformation() {
        bacnetObjectNumbers = new Integer[0];
        daikinCommandNumber = 0;
        daikinCommandValueType = ValueType.ANALOG_VALUE;
        masterParameter = false;
	}

	public Integer[] getBacnetObjectNumbers() {
		return bacnetObjectNumbers;
	}

	public void setBacnetObjectNumbers(Integer[] bacnetObjectNumbers) {
		this.bacnetObjectNumbers = bacnetObjectNumbers;
	}

	public int getDaikinCommandNumber() {
		return daikinCommandNumber;
	}

	public void setDaikinCommandNumber(int daikinCommandNumber) {
		this.daikinCommandNumber = daikinCommandNumber;
	}

	public ValueType getDaikinCommandValueType() {
		return daikinCommandValueType;
	}

	public void setDaikinCommandValueType(ValueType daikinCommandValueType) {
		this.daikinCommandValueType = daikinCommandValueType;
	}

	public boolean isMasterParameter() {
		return masterParameter;
	}

	public void setMasterParameter(boolean masterParameter) {
		this.masterParameter = masterParameter;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the object numbers themselves, e.g. [3, 7], not the array
		// reference. The id field comes from ParameterInformation.
		return "DaikinInformation: " +
				"id: " + id +
				", bacnetObjectNumbers: " + Arrays.toString(bacnetObjectNumbers) +
				", daikinCommandNumber: " + daikinCommandNumber +
				", daikinCommandValueType: " + daikinCommandValueType +
				", masterParameter: " + masterParameter;
	}
}
