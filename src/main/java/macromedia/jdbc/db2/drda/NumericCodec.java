package macromedia.jdbc.db2.drda;

import java.math.BigDecimal;

/**
 * Packed decimal digits and byte order swaps.
 */
class NumericCodec {

	/**
	 * The digits of a decimal without exponent, e.g. "1000" for 1E+3.
	 */
	static String formatDecimal(final BigDecimal value) {
		return value.toPlainString();
	}

	/**
	 * Same as formatDecimal.
	 */
	static String toDigits(final BigDecimal value) {
		return formatDecimal(value);
	}

	/**
	 * Packs an even number of nibble characters (digits, then the sign letter C, D or F) two to a
	 * byte, e.g. "01250D" gives 01 25 0D.
	 */
	static byte[] packDigits(final StringBuffer digits) {
		final byte[] packed = new byte[digits.length() / 2];
		for (int i = 0; i < packed.length; i++)
			packed[i] = (byte) ((Character.digit(digits.charAt(2 * i), 16) << 4)
					| Character.digit(digits.charAt(2 * i + 1), 16));
		return packed;
	}

	/**
	 * Same as packDigits.
	 */
	static byte[] fromDigits(final StringBuffer digits) {
		return packDigits(digits);
	}


	static long swapLong(final long value) {
		return Long.reverseBytes(value);
	}

	static int swapInt(final int value) {
		return Integer.reverseBytes(value);
	}
}
