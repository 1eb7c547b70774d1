/*
 * Kinds of provider; file monitoring is the only one.
 */
package norterex;

public enum ProviderKind {
	FILE_MONITOR
}
