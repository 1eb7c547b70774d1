/*
 * Sleeps for fractional seconds; an interrupt ends it early and stays flagged.
 */
package norterex;

public final class Threads {
	public static void sleepSeconds(final double seconds) {
		try {
			Thread.sleep((long)(seconds * 1000));
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
