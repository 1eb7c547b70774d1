/*
 * Reads typed settings from JVM system properties: program keys get the "norterex." prefix added,
 * and a property that is unset or cannot be parsed falls back to the caller's default.
 */
package norterex;

/**
 * VM properties of the program, under the prefix "norterex.", and plain system properties.
 */
public final class Config {
	private static final String PREFIX = "norterex.";

	public static int getInt(final String key, final int min, final int max, final int defaultValue) {
		final String value = getSystemProperty(PREFIX + key);
		if (value == null) {
			return defaultValue;
		}
		try {
			// Trims, parses and clamps into [min, max]; with min 1 and max 10, "25" gives 10 and "
			// 0" gives 1. Text that is not a number, or that overflows int, throws and yields the
			// default.
			return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
		} catch (final NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean getBoolean(final String key, final boolean defaultValue) {
		return getSystemBoolean(PREFIX + key, defaultValue);
	}

	public static String getSystemProperty(final String key) {
		return System.getProperty(key);
	}

	public static String getSystemPropertyOr(final String key, final String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	public static boolean getSystemBoolean(final String key, final boolean defaultValue) {
		final String value = System.getProperty(key);
		// Any set value other than "true" in any letter case, after trimming, reads as false.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
