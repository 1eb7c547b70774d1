/*
 * Null-safe equality: two nulls are equal, and one null alone is not.
 */
package norterex;

import java.util.Objects;

public final class ObjectUtil {
	public static boolean equal(final Object a, final Object b) {
		return Objects.equals(a, b);
	}
}
