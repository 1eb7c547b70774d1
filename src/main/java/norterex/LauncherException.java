package norterex;

/**
 * A launcher script or process could not be made or run.
 */
public class LauncherException extends Exception {
	public LauncherException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
