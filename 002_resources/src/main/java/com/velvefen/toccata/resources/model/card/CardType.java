/*
 * Card kinds with integer codes and a reverse lookup from code to kind.
 */
package com.velvefen.toccata.resources.model.card;

import java.util.HashMap;
import java.util.Map;

public enum CardType {

	GUEST(1),
	MAID(2),
	ADMIN(3),
	// shares the value of GUEST, so fromInt(1) yields GUEST
	TEMP(1);

	private static Map<Integer, CardType> map = new HashMap<Integer, CardType>();
	private int value;

	static {
		for (CardType cardType : CardType.values()) {
			// values() lists constants in declaration order, so the first kind declared with a
			// code keeps it; TEMP.toInt() still returns 1.
			if (!map.containsKey(cardType.value)) {
				map.put(cardType.value, cardType);
			}
		}
	}

	CardType(int value) {
		this.value = value;
	}

	public static CardType fromInt(int value) {
		return map.get(value);
	}
	
	public int toInt() {
		return value;
	}
}
