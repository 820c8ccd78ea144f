/*
 * On/off choice for alarm sound as a client setting, convertible to and from integer codes 1 and
 * 2, and shown as a localized label.
 */
package com.velvefen.toccata.resources.model.client.settings.option;

import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.room.status.ValueValidator;

import java.util.HashMap;
import java.util.Map;

public enum AlarmSoundOnOff implements ClientSettingsOption {
	
	ON(1),
	OFF(2);
	
	private static Map<Integer, AlarmSoundOnOff> map = new HashMap<>();
	private static ValueValidator validator;
	
	static {
		for (AlarmSoundOnOff alarmSoundOnOff : AlarmSoundOnOff.values()) {
			map.put(alarmSoundOnOff.value, alarmSoundOnOff);
		}
		validator = new ValueValidator(1,2);
	}
	
	private int value;
	
	AlarmSoundOnOff(int value) {
		this.value = value;
	}
	
	public static AlarmSoundOnOff fromInt(int value) {
		// Codes the validator rejects fall back to ON rather than null, so an unrecognised code
		// reads as sound on; accepted codes are looked up in the map.
		return validator.isValid(value) ? map.get(value) : ON;
	}
	
	@Override
	public int toInt() {
		return this.value;
	}

	@Override
	public String toString() {
		
		switch (this) {
		case ON:
			return Localization.getMessage("settings.client.alarm.sound.on");
		case OFF:
			return Localization.getMessage("settings.client.alarm.sound.off");
		default:
			return "";
		}
	}
}
