/*
 * Builds the regular expressions that recognise controller operands: memory addresses made of an
 * area letter (I, Q, M or S), a size letter (X, B, W, D or L) and a number; function blocks such
 * as TIM or PID with a 0 to 255 index and an optional extension code; and numbers, symbols, quoted
 * literals, time constants and margin sizes. Small fragments are concatenated into larger
 * alternations, so BitVariable, ByteVariable, WordVariable and LongVariable each join the operand
 * forms of one width. No pattern carries anchors; whole-string checks come from String.matches in
 * Syntax.
 */
package com.velvefen.toccata.client.utils.syntax;

/**
 * Holds only static pattern strings built at class initialisation, so changing one fragment
 * changes every composite that concatenates it.
 */
public class Expressions {
	// VARIABLE
	// ADDRESS
	// general
	@SuppressWarnings("unused")
	static final String InputCode = "I";
	@SuppressWarnings("unused")
	static final String OutputCode = "Q";
	@SuppressWarnings("unused")
	static final String Imediate1Code = "M";
	@SuppressWarnings("unused")
	static final String SystemCode = "S";
	@SuppressWarnings("unused")
	static final String AnyType = "[IQMS]";
	@SuppressWarnings("unused")
	static final String BitCode = "X";
	@SuppressWarnings("unused")
	static final String ByteCode = "B";
	@SuppressWarnings("unused")
	static final String WordCode = "W";
	@SuppressWarnings("unused")
	static final String DoubleWordCode = "D";
	@SuppressWarnings("unused")
	static final String LongWordCode = "L";
	@SuppressWarnings("unused")
	static final String AnySize = "[XBWDL]";
	/**
	 * One to five digits, so 0 through 99999 with leading zeros allowed; the group lets a caller
	 * read the number alone.
	 */
	public static final String AddressRange = "(\\d{1,5})";
	/**
	 * Accepts 0 to 255: the first branch takes up to three digits starting with 0 or 1 (7, 07 or
	 * 199), the others cover 200 to 249 and 250 to 255, and 256 fails all three.
	 */
	public static final String ByteRange = "([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
	/**
	 * Function block indices use the byte range, so TIM255 is accepted and TIM256 is not.
	 */
	public static final String AddressRangeFBlocks = ByteRange;
	/**
	 * The area letter is fixed and the size letter free, e.g. IW12 or IX3 matches Input.
	 */
	public static final String Input = InputCode + AnySize + AddressRange;
	public static final String Output = OutputCode + AnySize + AddressRange;

	/**
	 * Each size pattern captures the whole address in group 1 and its number in group 2, e.g. QX5
	 * or MD100.
	 */
	public static final String BitAddress = "([IQMS]X(\\d{1,5}))";
	public static final String ByteAddress = "([IQMS]B(\\d{1,5}))";
	public static final String WordAddress = "([IQMS]W(\\d{1,5}))";
	public static final String DoubleWordAddress = "([IQMS]D(\\d{1,5}))";
	public static final String LongWordAddress = "([IQMS]L(\\d{1,5}))";
	/**
	 * Syntax uses this for request and answer lengths; unlike the size patterns it has only the
	 * number group.
	 */
	@SuppressWarnings("unused")
	static final String AnyAddress = "[IQMS][XBWDL](\\d{1,5})";
	@SuppressWarnings("unused")
	static final String TimerCode = "TIM";
	@SuppressWarnings("unused")
	static final String CounterCode = "CNT";
	@SuppressWarnings("unused")
	static final String EncoderCode = "ENC";
	@SuppressWarnings("unused")
	static final String FilterCode = "FLT";
	@SuppressWarnings("unused")
	static final String PIDCode = "PID";
	@SuppressWarnings("unused")
	static final String PWMCode = "PWM";
	/**
	 * Captures the three-letter block code as one group, e.g. CNT in CNT3.
	 */
	public static final String AnyFBlockCode = "(" + TimerCode + "|"
			+ CounterCode + "|" + EncoderCode + "|" + FilterCode + "|"
			+ PIDCode + "|" + PWMCode + ")";
	/**
	 * A block with its index and no extension, e.g. PID4.
	 */
	public static final String AnyFBlockFull = AnyFBlockCode
			+ AddressRangeFBlocks;
	// ExtensionCode
	@SuppressWarnings("unused")
	static final String TimerExtensionBitCode = "[ROCSH]";
	/**
	 * Timer extensions by width: one letter for bits, PB0 to PB3 or VB0 to VB3 for bytes, PW0,
	 * PW1, VW0 or VW1 for words, and a bare P or V for the long value.
	 */
	@SuppressWarnings("unused")
	static final String TimerExtensionByteCode = "("
			+ "PB[0-3]|VB[0-3])";
	@SuppressWarnings("unused")
	static final String TimerExtensionWordCode = "("
			+ "PW[0-1]|VW[0-1])";
	@SuppressWarnings("unused")
	static final String TimerExtensionLongCode = "(P|V)";
	@SuppressWarnings("unused")
	static final String AnyTimerExtensionCode = "("
			+ TimerExtensionBitCode + "|" + TimerExtensionByteCode + "|"
			+ TimerExtensionWordCode + "|" + TimerExtensionLongCode + ")";
	/**
	 * Each extended form is code, index, one separator character and extension, e.g. TIM3.R is a
	 * bit operand, TIM3.VB2 a byte and TIM3.P a long.
	 */
	static final String TimerWithBitExtension = "(" + TimerCode
			+ AddressRangeFBlocks + "." + TimerExtensionBitCode + ")";
	static final String TimerWithByteExtension = "(" + TimerCode
			+ AddressRangeFBlocks + "." + TimerExtensionByteCode + ")";
	static final String TimerWithWordExtension = "(" + TimerCode
			+ AddressRangeFBlocks + "." + TimerExtensionWordCode + ")";
	static final String TimerWithLongExtension = "(" + TimerCode
			+ AddressRangeFBlocks + "." + TimerExtensionLongCode + ")";
	static final String TimerWithAnyExtension = "(" + TimerCode
			+ AddressRangeFBlocks + "." + AnyTimerExtensionCode + ")";
	/**
	 * Counters have bit extensions and a word form (P or VW0) but no byte or long form, so they
	 * appear only in BitVariable and WordVariable.
	 */
	@SuppressWarnings("unused")
	static final String CounterExtensionBitCode = "[UDSROCB]";
	@SuppressWarnings("unused")
	static final String CounterExtensionWordCode = "(P|VW0)";
	@SuppressWarnings("unused")
	static final String AnyCounterExtensionCode = "("
			+ CounterExtensionBitCode + "|" + CounterExtensionWordCode + ")";
	static final String CounterWithBitExtension = CounterCode
			+ AddressRangeFBlocks + "." + CounterExtensionBitCode;
	static final String CounterWithWordExtension = CounterCode
			+ AddressRangeFBlocks + "." + CounterExtensionWordCode;
	static final String CounterWithAnyExtension = CounterCode
			+ AddressRangeFBlocks + "." + AnyCounterExtensionCode;
	/**
	 * Encoder byte forms are A or VB0 to VB3; its bare V long form joins the timer's in
	 * LongVariable.
	 */
	@SuppressWarnings("unused")
	static final String EncoderExtensionBitCode = "[EOURZCB]";
	@SuppressWarnings("unused")
	static final String EncoderExtensionByteCode = "(A|VB[0-3])";
	@SuppressWarnings("unused")
	static final String EncoderExtensionWordCode = "VW[0-1]";
	@SuppressWarnings("unused")
	static final String EncoderExtensionLongCode = "V";
	@SuppressWarnings("unused")
	static final String AnyEncoderExtensionCode = "("
			+ EncoderExtensionBitCode + "|" + EncoderExtensionByteCode + "|"
			+ EncoderExtensionWordCode + "|" + EncoderExtensionLongCode + ")";
	static final String EncoderWithBitExtension = EncoderCode
			+ AddressRangeFBlocks + "." + EncoderExtensionBitCode;
	static final String EncoderWithByteExtension = EncoderCode
			+ AddressRangeFBlocks + "." + EncoderExtensionByteCode;
	static final String EncoderWithWordExtension = EncoderCode
			+ AddressRangeFBlocks + "." + EncoderExtensionWordCode;
	static final String EncoderWithLongExtension = EncoderCode
			+ AddressRangeFBlocks + "." + EncoderExtensionLongCode;
	static final String EncoderWithAnyExtension = EncoderCode
			+ AddressRangeFBlocks + "." + AnyEncoderExtensionCode;
	/**
	 * Filters take S or O as bits, L as a byte and IW0 or QW0 as a word.
	 */
	@SuppressWarnings("unused")
	static final String FilterExtensionBitCode = "[SO]";
	@SuppressWarnings("unused")
	static final String FilterExtensionByteCode = "L";
	@SuppressWarnings("unused")
	static final String FilterExtensionWordCode = "[IQ]W0";
	@SuppressWarnings("unused")
	static final String AnyFilterExtensionCode = "("
			+ FilterExtensionBitCode + "|" + FilterExtensionByteCode + "|"
			+ FilterExtensionWordCode + ")";
	static final String FilterWithBitExtension = FilterCode
			+ AddressRangeFBlocks + "." + FilterExtensionBitCode;
	static final String FilterWithByteExtension = FilterCode
			+ AddressRangeFBlocks + "." + FilterExtensionByteCode;
	static final String FilterWithWordExtension = FilterCode
			+ AddressRangeFBlocks + "." + FilterExtensionWordCode;
	static final String FilterWithAnyExtension = FilterCode
			+ AddressRangeFBlocks + "." + AnyFilterExtensionCode;
	/**
	 * PID words include KP, TI, TD, IW0, QW0, IS, OS and E0 to E2, and TM is its byte form; with
	 * whole-string matching PID2.E is a bit and PID2.E1 a word.
	 */
	@SuppressWarnings("unused")
	static final String PIDExtensionBitCode = "[SIROHLE]";
	@SuppressWarnings("unused")
	static final String PIDExtensionByteCode = "TM";
	@SuppressWarnings("unused")
	static final String PIDExtensionWordCode = "(KP|TI|TD|[IQ]W0|[IO]S|E[0-2])";
	@SuppressWarnings("unused")
	static final String AnyPIDExtensionCode = "(" + PIDExtensionBitCode
			+ "|" + PIDExtensionByteCode + "|" + PIDExtensionWordCode + ")";
	static final String PIDWithBitExtension = PIDCode
			+ AddressRangeFBlocks + "." + PIDExtensionBitCode;
	static final String PIDWithByteExtension = PIDCode
			+ AddressRangeFBlocks + "." + PIDExtensionByteCode;
	static final String PIDWithWordExtension = PIDCode
			+ AddressRangeFBlocks + "." + PIDExtensionWordCode;
	static final String PIDWithAnyExtension = PIDCode
			+ AddressRangeFBlocks + "." + AnyPIDExtensionCode;
	/**
	 * PWM has no byte or long form; IW0 and B are its word extensions.
	 */
	@SuppressWarnings("unused")
	static final String PWMExtensionBitCode = "[SO]";
	@SuppressWarnings("unused")
	static final String PWMExtensionWordCode = "(IW0|B)";
	@SuppressWarnings("unused")
	static final String AnyPWMExtensionCode = "("
			+ PWMExtensionBitCode + "|" + PWMExtensionWordCode + ")";
	static final String PWMWithBitExtension = PWMCode
			+ AddressRangeFBlocks + "." + PWMExtensionBitCode;
	static final String PWMWithWordExtension = PWMCode
			+ AddressRangeFBlocks + "." + PWMExtensionWordCode;
	static final String PWMWithAnyExtension = PWMCode
			+ AddressRangeFBlocks + "." + AnyPWMExtensionCode;
	/**
	 * Syntax tests these with String.matches, which backtracks until the whole string fits, so the
	 * order of branches inside one alternation does not change whether a name matches.
	 */
	public static final String BitVariable = "(" + BitAddress + "|"
			+ TimerWithBitExtension + "|" + CounterWithBitExtension + "|"
			+ EncoderWithBitExtension + "|" + FilterWithBitExtension + "|"
			+ PIDWithBitExtension + "|" + PWMWithBitExtension + ")";
	/**
	 * Counter and PWM blocks have no byte form, so their names never match here.
	 */
	public static final String ByteVariable = "(" + ByteAddress + "|"
			+ TimerWithByteExtension + "|" + EncoderWithByteExtension + "|"
			+ FilterWithByteExtension + "|" + PIDWithByteExtension + ")";
	public static final String WordVariable = "(" + WordAddress + "|"
			+ TimerWithWordExtension + "|" + CounterWithWordExtension +  "|"
			+ EncoderWithWordExtension + "|" + FilterWithWordExtension + "|"
			+ PIDWithWordExtension + "|" + PWMWithWordExtension + ")";
	/**
	 * D and L sized addresses belong to none of the four width variables, so getVariableCode
	 * returns 0 for MD4 or ML4.
	 */
	public static final String LongVariable = "(" + TimerWithLongExtension
			+ "|" + EncoderWithLongExtension + ")";
	/**
	 * Any block code with index and any of its extensions; Syntax gives these a request length of
	 * 10.
	 */
	static final String AnyFBlockExtended = "(" + TimerWithAnyExtension + "|"
			+ CounterWithAnyExtension + "|" + EncoderWithAnyExtension + "|"
			+ FilterWithAnyExtension + "|" + PIDWithAnyExtension + "|"
			+ PWMWithAnyExtension + ")";
	/**
	 * Union of plain addresses, bare block names and extended block names.
	 */
	public static final String Any = "(" + AnyAddress + "|" + AnyFBlockFull
			+ "|" + AnyFBlockExtended + ")";
	// CONSTANTS
	// SYMBOL
	public static final String Symbol = "(\\w[\\w\\.#]*)";
	// NUMBER
	public static final String Number_INT = "-?[0-9]+";//NOI18N
	/**
	 * Requires a decimal point: 3., 3.25 and .5 match, a bare 3 does not.
	 */
	public static final String Number_FLOAT = "[+-]?((\\d+(\\.\\d*))|(\\.\\d+))";//NOI18N
	/**
	 * Trailing upper-case H only, e.g. 1FH; the prefix form below takes 0x1F.
	 */
	public static final String Number_HEX_SUFIX_h = "[0-9A-Fa-f]+H";//NOI18N
	public static final String Number_HEX_PREFIX_0x = "0x[0-9A-Fa-f]+";
	public static final String Number = "(" + Number_INT + "|"
			+ Number_HEX_SUFIX_h + "|" + Number_HEX_PREFIX_0x + "|"
			+ Number_FLOAT + ")";
	/**
	 * Same as Number without the float branch.
	 */
	public static final String Number_INT_All = "(" + Number_INT + "|"
			+ Number_HEX_SUFIX_h + "|" + Number_HEX_PREFIX_0x + ")";
	/**
	 * A number or a single-quoted string with no inner quote, e.g. 'abc'; its top-level
	 * alternation is ungrouped, so SymbolOrLiteral wraps it in parentheses.
	 */
	public static final String Literal = Number + "|('[^']*')";
	public static final String SymbolOrLiteral = "(" + Symbol + "|" + Literal + ")";// NOI18N

	// TIME
	public static final String TIME_HOURS = "[0-9]+h";
	public static final String TIME_MINUTES = "[0-9]+m";
	public static final String TIME_SECONDS = "[0-9]+s";
	public static final String TIME_MILLISECONDS = "[0-9]+ms";
	/**
	 * Each part is optional but must come in the order hours, minutes, seconds, milliseconds, e.g.
	 * 1h30m or 2s500ms; the named groups let a matcher read each part, and an empty string also
	 * matches.
	 */
	public static final String TIME_CONSTANT = "(?<hours>" + TIME_HOURS + ")?"
			+ "(?<minutes>" + TIME_MINUTES + ")?" + "(?<seconds>"
			+ TIME_SECONDS + ")?" + "(?<milliseconds>" + TIME_MILLISECONDS
			+ ")?";
	// MARGINE

	public static final String MargineSizeInt = "(\\d{1,2})";
	/**
	 * Matches values such as 12.5 or 3.1416.
	 */
	public static final String MargineSizeDouble = "((\\d{1,2}+.\\d{1,4}))";
}
