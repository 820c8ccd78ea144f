/*
 * Persists and XML-maps two boolean flags for a parameter, alarm and loggable.
 */
package com.velvefen.toccata.resources.model.parameter.information.conc;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement
public class FlagsInformation extends ParameterInformation {

	private boolean alarm;
	private boolean loggable;

	/**
	 * Both flags stay false until they are set.
	 */
	public FlagsInformation() {
	}

	public FlagsInformation(boolean alarm, boolean loggable) {
		this.alarm = alarm;
		this.loggable = loggable;
	}

	public boolean isAlarm() {
		return alarm;
	}

	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}

	public boolean isLoggable() {
		return loggable;
	}

	public void setLoggable(boolean loggable) {
		this.loggable = loggable;
	}

	@Override
	public String toString() {
		return "FlagsInformation: " +
				"alarm: " + alarm +
				", loggable: " + loggable;
	}
}
