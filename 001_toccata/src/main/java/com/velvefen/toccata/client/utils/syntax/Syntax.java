/*
 * Classifies and measures operand strings with the patterns in Expressions: it splits a name into
 * a two-character type and its address text, strips leading zeros, maps a name to a width code,
 * and gives request and answer lengths. Every method is static and keeps no state between calls.
 */
package com.velvefen.toccata.client.utils.syntax;

import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.List;

public class Syntax {

	private static List<String> fBlock = Arrays.asList("Timer", "Counter",
			"Encoder", "Filter", "Pid", "Pwm");

	/**
	 * Returns the first two characters, e.g. IW12 gives IW; a shorter string gives an empty result
	 * through the caught exception.
	 */
	public static String extractType(String variable) {
		String result = "";
		try {
			result = variable.substring(0, 2);
		} catch (StringIndexOutOfBoundsException ex) {
		}
		return result;
	}

	/**
	 * IW012 gives 012; a string under two characters gives empty.
	 */
	public static String extractAddress(String variable) {
		String result = "";
		try {
			result = variable.substring(2);
			
		} catch (StringIndexOutOfBoundsException ex) {
		}
		return result;
	}

	/**
	 * Returns -1 for any text Integer.parseInt rejects, including empty or null.
	 */
	public static int getAddresValue(String address) {
		int value = -1;
		try {
			value = Integer.parseInt(address);
		} catch (NumberFormatException ex) {
		}
		return value;
	}

	/**
	 * The first matching width wins; e.g. MW10 gives 3 and an unknown name 0.
	 */
	public static int getVariableCode(String variable) {
		if (variable
				.matches(Expressions.BitVariable)) {
			return 1;
		} else if (variable
				.matches(Expressions.ByteVariable)) {
			return 2;
		} else if (variable
				.matches(Expressions.WordVariable)) {
			return 3;
		} else if (variable
				.matches(Expressions.LongVariable)) {
			return 4;
		} else {
			return 0;
		}
	}

	/**
	 * IW007 becomes IW7; IW000 strips to empty and is restored to IW0.
	 */
	public static String getNormalizedVariable(String variable) {
		String normalizedAddress = StringUtils.stripStart(
				extractAddress(variable), "0");
		if ("".equals(normalizedAddress)) {
			normalizedAddress = "0";
		}
		return extractType(variable) + normalizedAddress;
	}

	private static boolean Contain(List<String> list, String s) {
		boolean contain = false;
		int size = list.size();
		for (int i = 0; !contain && i < size; i++) {
			if (list.get(i).equals(s)) {
				contain = true;
			}
		}
		return contain;
	}

	public static int getAnswerLengh(String variable) {
		return getExtParameterFromElemetsClasses(variable);
	}

	/**
	 * 6 for a plain address, 10 for any function block with or without extension, -1 otherwise.
	 */
	public static int getRequestLengh(String variable) {
		if (variable.matches(Expressions.AnyAddress)) {
			return 6;
		} else if (variable
				.matches(Expressions.AnyFBlockCode + Expressions.AddressRangeFBlocks)) {
			return 10;
		} else if (variable.matches(Expressions.AnyFBlockExtended)) {
			return 10;
		} else {
			return -1;
		}
	}

	/**
	 * Byte count from the size letter at index 1, e.g. MD4 gives 4; non-addresses give -1.
	 */
	private static int getExtParameterFromElemetsClasses(String variable) {
		if (variable.matches(Expressions.AnyAddress)) {
			int addressType = extractAddressType(variable);
			if (addressType == 'X') {
				return 1;
			} else if (addressType == 'B') {
				return 1;
			} else if (addressType == 'W') {
				return 2;
			} else if (addressType == 'D') {
				return 4;
			} else if (addressType == 'L') {
				return 8;
			} else {
				return -1;
			}
		}
		return -1;
	}

	private static int extractAddressType(String variable) {
		return variable.charAt(1);
	}

}
