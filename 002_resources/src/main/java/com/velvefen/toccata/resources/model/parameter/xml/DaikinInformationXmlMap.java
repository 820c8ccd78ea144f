/*
 * Holds settings for one kind of device parameter: a command number and its value type, a terminal
 * with a count of supported terminals, a floor flag and a list of BACnet object numbers.
 */
package com.velvefen.toccata.resources.model.parameter.xml;

import com.velvefen.toccata.resources.model.parameter.ValueType;

import java.util.List;

public class DaikinInformationXmlMap {
	
	private boolean isDaikinParameter;
	
	private int daikinCommandNumber;
	
	private int terminal;
	
	private boolean floorParameter;
	
	private ValueType daikinCommandValueType;
	
	private int numberOfTerminalsSupported;
	
	private List<Integer> bacNetObjectNumbers;

}
