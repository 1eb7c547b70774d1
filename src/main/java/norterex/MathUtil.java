/*
 * Clamps a value into min..max; for example, clamp(0, 12, 10) gives 10.
 */
package norterex;

public final class MathUtil {
	public static int clamp(final int min, final int value, final int max) {
		return Math.max(min, Math.min(value, max));
	}
}
