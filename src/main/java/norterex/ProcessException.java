/*
 * Failure to start or finish an external process, keeping the underlying cause.
 */
package norterex;

public class ProcessException extends LauncherException {
	public ProcessException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
