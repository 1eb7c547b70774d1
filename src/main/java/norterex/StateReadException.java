package norterex;

/**
 * A settings value that cannot be read.
 */
public class StateReadException extends Exception {
	public StateReadException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
