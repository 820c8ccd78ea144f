package com.velvefen.toccata.resources.util.card;

public class CardIDMatcher {

	public static long matchPLCIDWithDatabase(PLCCardID cardID) {
		// A null card maps to 0.
		if (cardID != null) {
			// packs the card ID parts into one 64-bit value, 16 bits apart
			// Example: card part 1 and random part 2, others 0, give 0x20001 (131073).
			return cardID.getCardIDPart() + (cardID.getRandomNumberPart() << 16) + (cardID.getTypePart() << 32)
					+ (cardID.getHotelIdPart() << 48);
		} else return 0;
	}
}
