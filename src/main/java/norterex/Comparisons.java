/*
 * Static int comparators: booleans order true before false by swapping the arguments, and ints
 * keep their natural order.
 */
package norterex;

public final class Comparisons {
	/** True sorts before false. */
	public static int compareBooleans(boolean value1, boolean value2) {
		return Boolean.compare(value2, value1);
	}

	public static int compare(int value1, int value2) {
		return Integer.compare(value1, value2);
	}
}
