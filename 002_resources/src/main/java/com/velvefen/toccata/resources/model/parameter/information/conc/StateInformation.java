/*
 * Persists and XML-maps whether a parameter is a state parameter, the bit index it uses and the
 * list of states it allows, through plain accessors.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;
import com.velvefen.toccata.resources.model.parameter.properties.State;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@XmlRootElement
public class StateInformation extends ParameterInformation {

	private boolean stateParameter;
	private int bitIndex;

	/**
	 * Cascade ALL carries persist, merge, remove and refresh from this entity to its states. The
	 * list is loaded eagerly with the entity.
	 */
	@ManyToMany(cascade = CascadeType.ALL)
	@LazyCollection(LazyCollectionOption.FALSE)
	private List<State> allowedStates;

	/**
	 * The default bitIndex is -1, and the allowed states start as an empty list that can be added
	 * to.
	 */
	public StateInformation() {
		stateParameter = false;
		bitIndex = -1;
		allowedStates = new ArrayList<>();
	}

	/**
	 * Keeps the given list reference, so a null or unmodifiable list is stored as it is.
	 */
	public StateInformation(boolean stateParameter, int bitIndex, List<State> allowedStates) {
		this.stateParameter = stateParameter;
		this.bitIndex = bitIndex;
		this.allowedStates = allowedStates;
	}

	public boolean isStateParameter() {
		return stateParameter;
	}

	public void setStateParameter(boolean stateParameter) {
		this.stateParameter = stateParameter;
	}

	public int getBitIndex() {
		return bitIndex;
	}

	public void setBitIndex(int bitIndex) {
		this.bitIndex = bitIndex;
	}

	/**
	 * Returns the live list, so changes made to it are persisted with this entity.
	 */
	public List<State> getAllowedStates() {
		return allowedStates;
	}

	public void setAllowedStates(List<State> allowedStates) {
		this.allowedStates = allowedStates;
	}

	@Override
	public String toString() {
		return "StateInformation: " +
				"stateParameter: " + stateParameter +
				", bitIndex: " + bitIndex +
				", allowedStates: " + allowedStates;
	}
}
