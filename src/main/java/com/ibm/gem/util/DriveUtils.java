package com.ibm.gem.util;

/**
 * Helpers for drives.
 */
public class DriveUtils {

	private static final int WWNN_LENGTH = 16;

	/**
	 * Derives the world wide node name of a drive from its serial: the serial read as a number
	 * (hexadecimal when it has only hex digits, else base 36 over its letters and digits), its low
	 * 64 bits written as 16 upper-case hex digits. A null or empty serial gives an empty string.
	 */
	public static String SN2WWNN(String driveSerial) {
		if (driveSerial == null || driveSerial.trim().isEmpty()) {
			return "";
		}
		String serial = driveSerial.trim().toUpperCase();
		// "1A2B" has only hex digits, so it reads as 0x1A2B. "Z1" reads base 36: 35 * 36 + 1 =
		// 1261 = 0x4ED.
		int radix = serial.matches("[0-9A-F]+") ? 16 : 36;
		long value = 0;
		for (char c : serial.toCharArray()) {
			int digit = Character.digit(c, radix);
			// Characters that are not digits of the radix, such as '-', are skipped.
			if (digit >= 0) {
				// On overflow the long wraps, keeping the low 64 bits.
				value = value * radix + digit;
			}
		}
		return Utils.hexStringFromLong(value, WWNN_LENGTH).toUpperCase();
	}
}
