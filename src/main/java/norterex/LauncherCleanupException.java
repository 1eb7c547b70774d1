/*
 * A launcher exception that has a message only and no cause.
 */
package norterex;

public class LauncherCleanupException extends LauncherException {
	public LauncherCleanupException(final String message) {
		super(message, null);
	}
}
