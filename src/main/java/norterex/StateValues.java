/*
 * Writes dates as ISO-8601 instant text and reads them back, with a fallback when absent.
 */
package norterex;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Dates as ISO-8601 instants.
 */
public final class StateValues {
	public static void writeDate(final StateWriter state, final String key, final Date date) {
		// A null date removes the key, which readDate then answers with its fallback.
		state.set(key, date == null ? null : date.toInstant().toString());
	}

	public static Date readDate(final StateReader state, final String key, final Date fallback) throws StateReadException {
		final String value = state.get(key);
		// Only a missing key gives the fallback; text that is present but unparsable throws
		// StateReadException.
		if (value == null) {
			return fallback;
		}
		try {
			return Date.from(Instant.parse(value.trim()));
		} catch (final DateTimeParseException e) {
			throw new StateReadException("Bad date for " + key + ": " + value, e);
		}
	}
}
