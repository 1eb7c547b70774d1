/*
 * Carries no options; DEFAULT is one shared instance.
 */
package norterex;

public final class ProcessOptions {
	public static final ProcessOptions DEFAULT = new ProcessOptions();
}
