/*
 * ASCII code ranges that RandomStringGenerator draws characters from.
 */
package com.velvefen.toccata.resources.util.string.generator;

public enum CharacterType {

    ALL(0, 128),
    NUMBER(48, 58),
    UPPER_CASE_LETTER(65, 91),
    LOWER_CASE_LETTER(97, 123);

    /**
     * The first value is inclusive and the final value is exclusive, because the generator picks
     * first plus nextInt(final minus first); NUMBER therefore yields codes 48 to 57, the digits 0
     * to 9.
     */
    private final int firstCharacterDecimalAsciiValue;
    private final int finalCharacterDecimalAsciiValue;

    CharacterType(final int firstCharacterDecimalAsciiValue, final int finalCharacterDecimalAsciiValue) {
        this.firstCharacterDecimalAsciiValue = firstCharacterDecimalAsciiValue;
        this.finalCharacterDecimalAsciiValue = finalCharacterDecimalAsciiValue;
    }

    public int getFirstCharacterDecimalAsciiValue() {
        return this.firstCharacterDecimalAsciiValue;
    }

    public int getFinalCharacterDecimalAsciiValue() {
        return this.finalCharacterDecimalAsciiValue;
    }
}
