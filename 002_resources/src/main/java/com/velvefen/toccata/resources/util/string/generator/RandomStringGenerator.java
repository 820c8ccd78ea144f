/*
 * Builds random strings with SecureRandom. The range overloads first pick a length, and every
 * overload ends in the length-and-types method, which picks a character type and then a code
 * within it for each position.
 */
package com.velvefen.toccata.resources.util.string.generator;

import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RandomStringGenerator {

    private static final Logger log = LoggerFactory.getLogger(RandomStringGenerator.class);

    public static String generate(final int minLength, final int maxLength) {
        return generate(randomIntInRange(minLength, maxLength));
    }

    public static String generate(final int length) {
        return generate(length, new CharacterType[]{CharacterType.ALL});
    }

    public static String generate(final int minLength, final int maxLength, CharacterType ... allowedCharacterTypes) {
        return generate(randomIntInRange(minLength, maxLength), allowedCharacterTypes);
    }

    public static String generate(final int length, CharacterType ... allowedCharacterTypes) {
        StringBuilder generatedStringBuilder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; ++i) {
            // The type is chosen uniformly before the code, so with NUMBER and UPPER_CASE_LETTER
            // about half the characters are digits, though digits are only 10 of 36 codes.
            CharacterType characterType = allowedCharacterTypes[random.nextInt(allowedCharacterTypes.length)];
            generatedStringBuilder.append(Character.toString((char)randomIntInRange(characterType.getFirstCharacterDecimalAsciiValue(), characterType.getFinalCharacterDecimalAsciiValue())));
        }
        return generatedStringBuilder.toString();
    }

    private static int randomIntInRange(final int min, final int max) {
        // The result runs from min inclusive to max exclusive, so generate(3, 6) gives lengths 3
        // to 5; if max equals min, nextInt throws IllegalArgumentException.
        return new SecureRandom().nextInt(max - min) + min;
    }
}
