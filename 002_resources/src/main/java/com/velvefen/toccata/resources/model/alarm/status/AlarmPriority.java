/*
 * Maps alarm priorities to integer codes 1 to 3 and back through a map built once at class load,
 * and gives each priority a localized label.
 */
package com.velvefen.toccata.resources.model.alarm.status;

import com.velvefen.toccata.resources.localization.Localization;

import java.util.HashMap;
import java.util.Map;

public enum AlarmPriority {

	LOW(1),
	MEDIUM(2),
	HIGH(3);

	/**
	 * fromInt reads this map, so a code with no entry, such as 0 or 4, yields null.
	 */
	private static Map<Integer, AlarmPriority> map = new HashMap<>();
	
	static {
		for (AlarmPriority alarmPriority : AlarmPriority.values()) {
			map.put(alarmPriority.value, alarmPriority);
		}
	}

	private int value;
	
	AlarmPriority(int value) {
		this.value = value;
	}

	public static AlarmPriority fromInt(int value) {
		return map.get(value);
	}
	
	public int toInt() {
		return value;
	}

	@Override
	public String toString() {
		
		switch (this) {
		case LOW:
			return Localization.getMessage("alarm.model.priority.low");
		case MEDIUM:
			return Localization.getMessage("alarm.model.priority.medium");
		case HIGH:
			return Localization.getMessage("alarm.model.priority.high");
		default:
			return "";
		}
	}
}
