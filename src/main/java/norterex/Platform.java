/*
 * Classifies the running OS from the lowercased os.name property; anything that is not Windows
 * counts as Unix, so macOS and an unset property do too.
 */
package norterex;

public final class Platform {
	private static final String OS = System.getProperty("os.name", "").toLowerCase();

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}

	public static boolean isMacOs() {
		return OS.startsWith("mac");
	}

	public static boolean isUnix() {
		return !isWindows();
	}
}
