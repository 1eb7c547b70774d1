/*
 * assertTrue forwards to Assert.check, which throws AssertionFailedException when the condition is
 * false.
 */
package norterex;

public final class Checks {
	public static void assertTrue(boolean condition) {
		Assert.check(condition);
	}
}
