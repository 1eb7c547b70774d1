/*
 * Whether a range end includes or excludes its boundary.
 */
package norterex;

public enum RangeBoundary {
	INCLUDING,
	EXCLUDING
}
