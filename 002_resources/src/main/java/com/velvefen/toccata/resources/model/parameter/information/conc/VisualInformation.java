/*
 * Persists and XML-maps how a parameter is shown: a value unit string plus lists of description
 * and name entries, each held as a many-to-many link to Description rows.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;
import com.velvefen.toccata.resources.model.parameter.properties.Description;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@XmlRootElement
public class VisualInformation extends ParameterInformation {

	private String valueUnit;
	/**
	 * Both lists cascade every entity operation, including remove, to their Description rows and
	 * load eagerly with this entity.
	 */
	@ManyToMany(cascade = CascadeType.ALL)
	@LazyCollection(LazyCollectionOption.FALSE)
	private List<Description> descriptions;
	@ManyToMany(cascade = CascadeType.ALL)
	@LazyCollection(LazyCollectionOption.FALSE)
	private List<Description> names;

	/**
	 * Leaves the unit and both lists null until they are set.
	 */
	public VisualInformation() {
	}

	/**
	 * Stores the given lists without copying them.
	 */
	public VisualInformation(String valueUnit, List<Description> descriptions, List<Description> names) {
		this.valueUnit = valueUnit;
		this.descriptions = descriptions;
		this.names = names;
	}

	public String getValueUnit() {
		return valueUnit;
	}

	public void setValueUnit(String valueUnit) {
		this.valueUnit = valueUnit;
	}

	public List<Description> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<Description> descriptions) {
		this.descriptions = descriptions;
	}

	public List<Description> getNames() {
		return names;
	}

	public void setNames(List<Description> names) {
		this.names = names;
	}

	/**
	 * Prints only the unit and leaves out the description and name lists.
	 */
	@Override
	public String toString() {
		return "VisualInformation: valueUnit: " + valueUnit;
	}
}
