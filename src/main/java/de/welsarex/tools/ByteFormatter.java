/*
 * Formats a byte count as a short size text with a unit from Bytes up to TB, or as "n/a" for zero
 * when the caller asks for that. Values below 1024 print as whole Bytes and larger values print
 * with one decimal.
 */
package de.welsarex.tools;

import java.text.DecimalFormat;

public class ByteFormatter {

	public static String formatSize(final long bytes) {
		return formatSizeWithZero(bytes, true);
	}

	public static String formatSizeOrNa(final long bytes) {
		return formatSizeWithZero(bytes, false);
	}

	private static String formatSizeWithZero(final long bytes, final boolean zeroOk) {
		double bytesLeft = bytes;
		final String[] unit = {"Bytes", "KB", "MB", "GB", "TB"};
		Integer unitIndex = 0;

		if (bytesLeft == 0 && !zeroOk) {
			return "n/a";
		}

		if (bytesLeft < 1024) {
			return new DecimalFormat("###").format(bytesLeft) + " " + unit[unitIndex];
		}

		// Dividing by 1024 until the value drops below 1024 picks the unit. For example, 1536 goes
		// through one division to 1.5 and unit index 1, giving "1.5 KB".
		while (bytesLeft >= 1024) {
			++unitIndex;
			bytesLeft = bytesLeft / 1024;
		}

		return new DecimalFormat("###.#").format(bytesLeft) + " " + unit[unitIndex];
	}
}
