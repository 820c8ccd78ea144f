/*
 * Persists and XML-maps three display settings for a parameter's filter: a focused image string,
 * an idle image string and an integer bar location, read and written through plain accessors.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement
public class FilterInformation extends ParameterInformation {

	private String filterFocusedImage;
	private String filterIdleImage;
	/**
	 * No bounds are applied to this location.
	 */
	private int filterBarLocation;

	/**
	 * Leaves both image strings null and the bar location at 0.
	 */
	public FilterInformation() {
	}

	/**
	 * Stores the given strings as they are, without checking them.
	 */
	public FilterInformation(String filterFocusedImage, String filterIdleImage, int filterBarLocation) {
		this.filterFocusedImage = filterFocusedImage;
		this.filterIdleImage = filterIdleImage;
		this.filterBarLocation = filterBarLocation;
	}

	public String getFilterFocusedImage() {
		return filterFocusedImage;
	}

	public void setFilterFocusedImage(String filterFocusedImage) {
		this.filterFocusedImage = filterFocusedImage;
	}

	public String getFilterIdleImage() {
		return filterIdleImage;
	}

	public void setFilterIdleImage(String filterIdleImage) {
		this.filterIdleImage = filterIdleImage;
	}

	public int getFilterBarLocation() {
		return filterBarLocation;
	}

	public void setFilterBarLocation(int filterBarLocation) {
		this.filterBarLocation = filterBarLocation;
	}

	/**
	 * Prints the image strings, showing null for any that are unset.
	 */
	@Override
	public String toString() {
		return "FilterInformation: " +
				"filterFocusedImage: " + filterFocusedImage +
				", filterIdleImage: " + filterIdleImage +
				", filterBarLocation: " + filterBarLocation;
	}
}
