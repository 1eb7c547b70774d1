/*
 * Both checks throw AssertionFailedException with a fixed message when the condition is false.
 */
package norterex;

public final class Assert {
	public static void isTrue(final boolean condition) {
		check(condition);
	}

	public static void check(final boolean condition) {
		if (!condition) {
			throw new AssertionFailedException("assertion failed");
		}
	}
}
