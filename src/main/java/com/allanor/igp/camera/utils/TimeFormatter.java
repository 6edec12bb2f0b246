package com.allanor.igp.camera.utils;

/**
 * Formats durations as hours:minutes:seconds.
 */
public class TimeFormatter {

	/**
	 * Format time in readable manner.
	 * 
	 * @param durationMs time to be formatted, in milliseconds
	 * @return String representing duration in readable time
	 */
	public static String format(long durationMs) {
		final StringBuilder text = new StringBuilder(20);
		final char div = ':';
		String sign = EMPTY;
		if (durationMs < 0) {
			sign = MINUS;
			durationMs = Math.abs(durationMs);
		}
		// DIGITS_H is 0, so hours get no padding: 3723000 ms gives "1:02:03", 36000000 ms gives
		// "10:00:00".
		long value = durationMs / H;
		appendPadded(text, sign, DIGITS_H, value);
		// Minutes and seconds are padded to two digits; milliseconds are dropped.
		value = durationMs % H / M;
		appendPadded(text, Character.toString(div), DIGITS, value);
		value = durationMs % M / S;
		appendPadded(text, Character.toString(div), DIGITS, value);
		return text.toString();
	}

	// Appends the prefix and the value, left-padded with zeros to the given number of digits.
	private static void appendPadded(StringBuilder text, String ch, int digits, long value) {
		text.append(ch);
		if (digits > 1) {
			int log = 1;
			long val = value;
			// log counts the digits of value up to digits, and the rest is filled with zeros.
			while (val > 9 && log < digits) {
				log++;
				val /= 10;
			}
			for (int i = 0; i < digits - log; i++) {
				text.append('0');
			}
		}
		text.append(value);
	}

	private static final String EMPTY = "";

	private static final String MINUS = "-";

	private static final long S = 1000;

	private static final long M = 60 * S;

	private static final long H = 60 * M;

	private static final int DIGITS = 2;

	private static final int DIGITS_H = 0;
}
