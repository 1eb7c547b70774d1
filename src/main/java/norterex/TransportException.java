/*
 * Checked exception for transport failures, carrying a message and a cause.
 */
package norterex;

public class TransportException extends Exception {
	public TransportException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
