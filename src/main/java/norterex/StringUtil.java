/*
 * Tests whether a string contains a character, using indexOf.
 */
package norterex;

public final class StringUtil {
	public static boolean contains(final String text, final char ch) {
		return text.indexOf(ch) >= 0;
	}
}
