/*
 * Stores, for each monitored value string, a BACnet object type and number plus a pair of counts,
 * and turns changed counts into identifier and count pairs to send. monitorValue and
 * stopMonitoringValue keep both maps on the same key set, which valueRead and the mapping step
 * rely on. A cycle runs newReadCycle, then valueRead for each read occurrence of a value, then
 * getChangedValuesToBeSent, which checks the current count against the one saved at the start of
 * the cycle.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;
import com.velvefen.toccata.resources.util.Pair;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "bms_value_counting_information")
public class BMSValueCountingInformation extends ParameterInformation {

	/**
	 * Maps each value string to its value type and BACnet object number. It is loaded eagerly with
	 * the entity and kept in its own join table keyed by the value.
	 */
	@ElementCollection
	@CollectionTable(name = "value_to_bacnet_identifier_mapping", joinColumns = @JoinColumn(name = "bms_value_counting_information_id", referencedColumnName = "id"))
	@MapKeyColumn(name = "value")
	@Column(name = "bacnet_identifier")
	@LazyCollection(LazyCollectionOption.FALSE)
	private final Map<String, Pair<ValueType, Integer>> valueToBACNetIdentifier = new HashMap<>();

	/**
	 * Maps each value string to a pair of counts: the first is the current count and the second is
	 * the previous one. valueRead raises the first, and newReadCycle moves it into the second.
	 */
	@ElementCollection
	@CollectionTable(name = "value_to_plcs_mapping", joinColumns = @JoinColumn(name = "bms_value_counting_information_id", referencedColumnName = "id"))
	@MapKeyColumn(name = "value")
	@Column(name = "number_of_plcs_possessing_value")
	@LazyCollection(LazyCollectionOption.FALSE)
	private final Map<String, Pair<Integer, Integer>> valueToPLCsPossessingIt = new HashMap<>();

	public Map<String, Pair<ValueType, Integer>> getValueToBACNetIdentifier() {
		return valueToBACNetIdentifier;
	}

	/**
	 * Monitoring a value that is already present replaces its identifier and resets both counts to
	 * zero.
	 */
	public void monitorValue(String value, ValueType valueType, int bacnetObjectNumber) {
		valueToBACNetIdentifier.put(value, new Pair<>(valueType, bacnetObjectNumber));
		valueToPLCsPossessingIt.put(value, new Pair<>(0, 0));
	}

	public void stopMonitoringValue(String value) {
		valueToBACNetIdentifier.remove(value);
		valueToPLCsPossessingIt.remove(value);
	}

	public void newReadCycle() {
		valueToPLCsPossessingIt.values().forEach(value -> {
			// keep the previous count and reset the current one
			value.setSecond(value.getFirst());
			// For example, counts (3, 1) become (0, 3).
			value.setFirst(0);
		});
	}

	/**
	 * Values that are not monitored are ignored, so the get calls below find an entry as long as
	 * both maps share keys.
	 */
	public void valueRead(String value) {
		if (!valueToBACNetIdentifier.containsKey(value)) {
			return;
		}
		int currentCount = valueToPLCsPossessingIt.get(value).getFirst();
		// The pre-increment stores the raised count; a post-increment would write back the old
		// value.
		valueToPLCsPossessingIt.get(value).setFirst(++currentCount);
	}

	/**
	 * Call this after the cycle's reads and before the next newReadCycle, which would overwrite
	 * the previous counts being compared.
	 */
	public List<Pair<ObjectIdentifier, Integer>> getChangedValuesToBeSent() {
		// filter out the unchanged values and then map them to the data to be sent
		return valueToPLCsPossessingIt.entrySet().stream().filter(entry -> !entry.getValue().areMembersEqual())
				.map(entry -> mapToObjectIdentifierAndValue(entry.getKey())).collect(Collectors.toList());
	}

	/**
	 * Pairs the BACnet identifier with the current count. For example, a value mapped to (type,
	 * 12) and read 4 times gives (the identifier with instance 12, 4).
	 */
	private Pair<ObjectIdentifier, Integer> mapToObjectIdentifierAndValue(String value) {
		Pair<ValueType, Integer> bacnetIdentifier = valueToBACNetIdentifier.get(value);
		ValueType valueType = bacnetIdentifier.getFirst();
		Integer objectNumber = bacnetIdentifier.getSecond();
		ObjectIdentifier objectIdentifier = new ObjectIdentifier(valueType.toObjectType(), objectNumber);
		Integer numberOfPLCsPossessingValue = valueToPLCsPossessingIt.get(value).getFirst();
		return new Pair<>(objectIdentifier, numberOfPLCsPossessingValue);
	}
}
