/*
 * Stores which PLCs, each with a BACnet object number, and which value strings, each with a string
 * to send, one BMS command covers, together with the command's value type. The pairs are held in
 * arrays and exposed through lazily built maps that are not persisted. The isPLCOfInterest,
 * isValueOfInterest, getValueToBeSent and getObjectIdentifier lookups all go through those maps.
 * getObjectIdentifier combines the command value type with the object number of a room's PLC.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;
import com.velvefen.toccata.resources.model.plc.abs.PLCDevice;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.velvefen.toccata.resources.util.Pair;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Transient;

@Entity(name = "bms_value_reporting_information")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class BMSValueReportingInformation extends ParameterInformation {

	@Enumerated(EnumType.STRING)
	private ValueType bmsCommandValueType;
	/**
	 * These arrays are append-only: each add copies the whole array into a new one that is one
	 * slot longer.
	 */
	private Pair<PLCinfo, Integer>[] plcsOfInterest = new Pair[0];
	private Pair<String, String>[] valuesOfInterest = new Pair[0];

	/**
	 * These caches are built from the arrays on first use. They are not persisted, so they are
	 * rebuilt after loading.
	 */
	@Transient
	private Map<PLCinfo, Integer> plcsOfInterestMap;
	@Transient
	private Map<String, String> valuesOfInterestMap;

	public ValueType getBmsCommandValueType() {
		return bmsCommandValueType;
	}

	public void setBmsCommandValueType(ValueType bmsCommandValueType) {
		this.bmsCommandValueType = bmsCommandValueType;
	}

	/**
	 * @return the values of interest in format (value, valueToSend)
	 */
	public Map<String, String> getValuesOfInterest() {
		if (valuesOfInterestMap == null) {
			// Collectors.toMap throws IllegalStateException when two pairs share a value, so each
			// value must appear once.
			valuesOfInterestMap = toStream(valuesOfInterest).collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
		}
		return valuesOfInterestMap;
	}

	/**
	 * @return the PLCs of interest in format (PLC, object number)
	 */
	public Map<PLCinfo, Integer> getPLCsOfInterest() {
		if (plcsOfInterestMap == null) {
			// The same duplicate rule applies to PLCs. The map is rebuilt once addPLCOfInterest
			// has cleared it.
			plcsOfInterestMap = toStream(plcsOfInterest).collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
		}
		return plcsOfInterestMap;
	}

	public void addValueOfInterest(Pair<String, String> valueOfInterest) {
		Pair[] temp = new Pair[valuesOfInterest.length + 1];
		System.arraycopy(valuesOfInterest, 0, temp, 0, valuesOfInterest.length);
		temp[valuesOfInterest.length] = valueOfInterest;
		valuesOfInterest = temp;
	}

	public void addPLCOfInterest(Pair<PLCinfo, Integer> plc) {
		Pair[] temp = new Pair[plcsOfInterest.length + 1];
		System.arraycopy(plcsOfInterest, 0, temp, 0, plcsOfInterest.length);
		temp[plcsOfInterest.length] = plc;
		plcsOfInterest = temp;
		// Clearing the cache makes the next lookup include the new PLC.
		plcsOfInterestMap = null;
	}

	public boolean isPLCOfInterest(PLCDevice plcDevice) {
		return isPLCOfInterest(plcDevice.getPlcinfo());
	}

	public boolean isPLCOfInterest(PLCinfo plcInfo) {
		return getPLCsOfInterest().containsKey(plcInfo);
	}

	public boolean isValueOfInterest(String value) {
		return getValuesOfInterest().containsKey(value);
	}

	/**
	 * Parses the stored string; for example, the pair ("ON", "1") gives 1. A value that is not of
	 * interest gets null from the map, and parseInt rejects it with NumberFormatException.
	 */
	public Integer getValueToBeSent(String value) {
		return Integer.parseInt(getValuesOfInterest().get(value));
	}

	/**
	 * Check isPLCOfInterest for the room's PLC first, since the object number comes from the PLC
	 * map.
	 */
	public ObjectIdentifier getObjectIdentifier(Room room) {
		return new ObjectIdentifier(bmsCommandValueType.toObjectType(), getPLCsOfInterest().get(room.getPlcinfo()));
	}

	private <T> Stream<T> toStream(T[] array) {
		return Stream.of(array);
	}
}
