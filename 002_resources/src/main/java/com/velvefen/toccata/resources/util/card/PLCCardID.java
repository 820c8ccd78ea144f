package com.velvefen.toccata.resources.util.card;

import com.velvefen.toccata.resources.sectron.Sectron;

/**
 * Card ID as stored on the PLC device. It packs four 16-bit parts into one long,
 * from the lowest bits up: card id, random number, type and hotel id.
 */
public class PLCCardID {

    private long cardIDPart;
    private long randomNumberPart;
    private long typePart;
    private long hotelIdPart;

    public PLCCardID(long cardIDPart, long randomNumberPart, long typePart, long hotelIdPart) {
        this.cardIDPart = cardIDPart;
        this.randomNumberPart = randomNumberPart;
        this.typePart = typePart;
        this.hotelIdPart = hotelIdPart;
    }

    public long getCardIDPart() {
        return cardIDPart;
    }

    public long getRandomNumberPart() {
        return randomNumberPart;
    }

    public long getTypePart() {
        return typePart;
    }

    public long getHotelIdPart() {
        return hotelIdPart;
    }

    public long toLong() {
        // Each part is expected to fit in 16 bits, since a larger part would spill into the next
        // field. For example card 1, random 2, type 3, hotel 4 gives 0x0004000300020001 before
        // clearTopBits.
        long key = (cardIDPart) + (randomNumberPart << 16) + (typePart << 32) + (hotelIdPart << 48);
        return Sectron.clearTopBits(key);
    }

    @Override
    public String toString() {
        return "PLCCardID{" +
                "cardIDPart=" + cardIDPart +
                ", randomNumberPart=" + randomNumberPart +
                ", typePart=" + typePart +
                ", hotelIdPart=" + hotelIdPart +
                '}';
    }
}
