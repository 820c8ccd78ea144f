/*
 * Two states an alarm can be in, each shown as a localized label.
 */
package com.velvefen.toccata.resources.model.alarm.status;

import com.velvefen.toccata.resources.localization.Localization;

public enum AlarmStatus {
	
	UNCHECKED,
	CHECKED;

	@Override
	public String toString() {
		
		switch (this) {
		case UNCHECKED:
			return Localization.getMessage("alarm.model.status.unchecked");
		case CHECKED:
			return Localization.getMessage("alarm.model.status.checked");
		// This branch cannot be reached with the two constants, but it falls back to the unchecked
		// label.
		default:
			return Localization.getMessage("alarm.model.status.unchecked");
		}
	}
}
