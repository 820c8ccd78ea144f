/*
 * Kinds of alarm, each tied to a fixed priority and shown as a localized label.
 */
package com.velvefen.toccata.resources.model.alarm.status;

import com.velvefen.toccata.resources.localization.Localization;

public enum AlarmType {

	/**
	 * Only SOS is HIGH; room service and DND are LOW, and no type uses MEDIUM.
	 */
	ROOM_SERVICE(AlarmPriority.LOW),
	SOS(AlarmPriority.HIGH),
	DND(AlarmPriority.LOW);

	private AlarmPriority priority;

	AlarmType(AlarmPriority priority) {
		this.priority = priority;
	}

	public AlarmPriority getPriority() {
		return priority;
	}

	@Override
	public String toString() {
		
		switch (this) {
		case ROOM_SERVICE:
			return Localization.getMessage("alarm.model.type.service");
		case SOS:
			return Localization.getMessage("alarm.model.type.sos");
		case DND:
			return Localization.getMessage("alarm.model.type.dnd");
		default:
			return "";
		}
	}
}
